package cn.nordalix.building.domain.statistics;

import java.util.List;

/** One log entry of an issue in the statistics: who, when (seconds), what was said, its audio clips. */
public class StatisticsDescLog {
    private String sender_name;
    private long client_create_at;
    private String desc;
    private List<String> audio_url_list;

    public String getSender_name() {
        return sender_name;
    }

    public long getClient_create_at() {
        return client_create_at;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getAudio_url_list() {
        return audio_url_list;
    }
}
