/*
 * One Missions.bin row; MissionData.load sets every field in declaration order.
 */
package com.nortator.game.data;

public final class MissionEntry {
    public int mapId;
    public int stageId;
    public String conditionText;
    public int conditionValue;
    public String rewardText;
    public int rewardValue;
}
