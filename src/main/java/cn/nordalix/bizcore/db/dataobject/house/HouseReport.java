package cn.nordalix.bizcore.db.dataobject.house;

/**
 * The handover report of a house task: its state (1 draft, 2 submitted, 3 completed), what the owner and the
 * accompanying person have done, and the conditions of receiving the house.
 */
public class HouseReport {
    private Long project_id;
    private Long task_id;
    private Integer status;
    private Integer repossession_check_status;
    private Integer sign_status;
    private String accompany_sign_md5_list;
    private boolean has_take_key;
    private ReceiveCondition receive_condition;

    /** Which steps receiving the house needs (each 10 when needed), all of them (condition 20) or any (10). */
    public static class ReceiveCondition {
        private Integer condition;
        private Integer repossession_confirm;
        private Integer owner_sign;
        private Integer accompany_sign;
        private Integer received_key;

        public Integer getCondition() {
            return condition;
        }

        public Integer getRepossession_confirm() {
            return repossession_confirm;
        }

        public Integer getOwner_sign() {
            return owner_sign;
        }

        public Integer getAccompany_sign() {
            return accompany_sign;
        }

        public Integer getReceived_key() {
            return received_key;
        }
    }

    public Long getProject_id() {
        return project_id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getRepossession_check_status() {
        return repossession_check_status;
    }

    public Integer getSign_status() {
        return sign_status;
    }

    public String getAccompany_sign_md5_list() {
        return accompany_sign_md5_list;
    }

    public boolean getHas_take_key() {
        return has_take_key;
    }

    public ReceiveCondition getReceive_condition() {
        return receive_condition;
    }
}
