/*
 * Generic server reply with a status code and message; PersonalActivity uses it to judge a save.
 * Replies that carry a user, such as the registration answer in the tests, also fill the nested
 * LoginUserEntity with id, user name and real name.
 */
package com.fenleto.ananworker.model;

/**
 * 服务器返回的结果
 */
public class ResResult {

    private String msg;
    private String code;
    private LoginUserEntity loginUser;
    private TaskModel tModel;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public LoginUserEntity getLoginUser() {
        return loginUser;
    }

    public void settModel(TaskModel tModel) {
        this.tModel = tModel;
    }

    public static class LoginUserEntity {
        private String userId;
        private String userName;
        private String realName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getRealName() {
            return realName;
        }
    }
}
