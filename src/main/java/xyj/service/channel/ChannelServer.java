/*
 * Keeps the active Channel in one static field and derives from it the effective channel ID and
 * the currency exchange ratio.
 */
package xyj.service.channel;

/**
 * 管理指定渠道
 */
public class ChannelServer {

    public static Channel channel;

    public static int getRealChannelID() {
        // Gives 0 when no channel is set, and the sub-channel ID when the channel ID is 1016; for
        // example, channel 1016 with sub-channel 4001 yields 4001.
        return channel == null ? 0 : channel.channelID == 1016 ? channel.subChannelID : channel.channelID;
    }

    /**
     * 获取渠道服的货币充值比例
     */
    public static int getExchangeRatio() {
        int ratio = Channel.PAY_RATE; // 默认值
        switch (getRealChannelID()) {
            case 4001:
            case 4002:
                ratio = 2;
                break;
        }
        return ratio;
    }
}
