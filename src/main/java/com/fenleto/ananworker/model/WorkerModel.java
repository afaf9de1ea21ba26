/*
 * Gson target for the worker-state response: a msg and code pair wrapping a nested wxjWorkerRtdb
 * object, filled by GsonTools.getWorkerState and read through the getters. Gson matches JSON keys
 * to field names, so renaming a field silently leaves it unset.
 */
package com.fenleto.ananworker.model;

/**
 * 返回师傅状态json实体类
 */
public class WorkerModel {

    /**
     * msg : success!
     * wxjWorkerRtdb : {"serviceTime":3,"isBusy":3,"rtdbId":90,"longitude":0,"latitude":0,"cdt":null,"udt":null,"userId":1,"distance":0}
     * code : 1
     */

    private String msg;
    /**
     * serviceTime : 3
     * isBusy : 3
     * rtdbId : 90
     * longitude : 0
     * latitude : 0
     * cdt : null
     * udt : null
     * userId : 1
     * distance : 0
     */

    private WxjWorkerRtdbEntity wxjWorkerRtdb;
    /**
     * Declared as String although the example above shows a bare number. Gson's String mapping
     * accepts a JSON number and stores its text, so code 1 arrives as "1".
     */
    private String code;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWxjWorkerRtdb(WxjWorkerRtdbEntity wxjWorkerRtdb) {
        this.wxjWorkerRtdb = wxjWorkerRtdb;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public WxjWorkerRtdbEntity getWxjWorkerRtdb() {
        return wxjWorkerRtdb;
    }

    public String getCode() {
        return code;
    }

    /**
     * Static, so Gson can create it without an enclosing WorkerModel instance.
     */
    public static class WxjWorkerRtdbEntity {
        private int serviceTime;
        /**
         * A missing key or a JSON null leaves this primitive at 0, which cannot be told apart from
         * a real 0 value.
         */
        private int isBusy;
        private int rtdbId;
        private double longitude;
        private double latitude;
        /**
         * Object rather than a concrete type: a JSON null stays null, and a JSON number arrives as
         * a Double, so readers must check the runtime type.
         */
        private Object cdt;
        private Object udt;
        private int userId;
        private double distance;

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setRtdbId(int rtdbId) {
            this.rtdbId = rtdbId;
        }

        public void setUdt(Object udt) {
            this.udt = udt;
        }

        public void setServiceTime(int serviceTime) {
            this.serviceTime = serviceTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setIsBusy(int isBusy) {
            this.isBusy = isBusy;
        }

        public void setCdt(Object cdt) {
            this.cdt = cdt;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getDistance() {
            return distance;
        }

        public int getRtdbId() {
            return rtdbId;
        }

        public Object getUdt() {
            return udt;
        }

        public int getServiceTime() {
            return serviceTime;
        }

        public int getUserId() {
            return userId;
        }

        public int getIsBusy() {
            return isBusy;
        }

        public Object getCdt() {
            return cdt;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
