/*
 * Gson target for a single trade record: msg and code wrap one wxjTradeBasic object, which
 * GsonTools.getXieyis fills by matching JSON keys to field names. The nested entity mixes
 * primitives, Strings and Object fields, and each choice decides what a JSON null or an absent key
 * turns into. Changing a field's type therefore changes how missing data is reported.
 */
package com.fenleto.ananworker.model;

/**
 * 服务信息主实体
 */
public class XieYiModel {

    /**
     * msg : success!
     * wxjTradeBasic : {"advancePercent":0,"serverAddress":"示例市示例路 1号 ","status":2,"tradeId":1,"cdt":1421925555000,"udt":null,"wxjId":1,"workHours":null,"payWxjStatus":1,"warrantyPeriod":"30天","unit":"小时","price":200,"materialPrice":"0","payStatus":1,"description":"故障描述","userId":11,"doneImg":null,"payType":1,"longitude":null,"latitude":null,"businessId":1}
     * code : 1
     */

    private String msg;
    /**
     * advancePercent : 0
     * serverAddress : 示例市示例路 1号
     * status : 2
     * tradeId : 1
     * cdt : 1421925555000
     * udt : null
     * wxjId : 1
     * workHours : null
     * payWxjStatus : 1
     * warrantyPeriod : 30天
     * unit : 小时
     * price : 200.0
     * materialPrice : 0
     * payStatus : 1
     * description : 故障描述
     * userId : 11
     * doneImg : null
     * payType : 1
     * longitude : null
     * latitude : null
     * businessId : 1
     */

    private WxjTradeBasicEntity wxjTradeBasic;
    /**
     * Kept as text, so a numeric code such as 1 is read back as "1".
     */
    private String code;

    public void setWxjTradeBasic(WxjTradeBasicEntity wxjTradeBasic) {
        this.wxjTradeBasic = wxjTradeBasic;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public WxjTradeBasicEntity getWxjTradeBasic() {
        return wxjTradeBasic;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * Static nested, so it can be created with no enclosing XieYiModel instance.
     */
    public static class WxjTradeBasicEntity {
        /**
         * A JSON 0 is read as 0.0, and as a double the field also accepts a fractional percentage.
         */
        private double advancePercent;
        private String serverAddress;
        private int status;
        private int tradeId;
        /**
         * long is needed because values such as 1421925555000 are larger than the int maximum of
         * 2147483647.
         */
        private long cdt;
        /**
         * Gson skips assigning a JSON null to a primitive field, so the udt: null case above
         * leaves this at 0L rather than failing.
         */
        private long udt;
        private int wxjId;
        /**
         * Object keeps a null as null, while a numeric value is stored as a Double, so callers
         * must check the type before casting.
         */
        private Object workHours;
        private int payWxjStatus;
        private String warrantyPeriod;
        private String unit;
        /**
         * Read as a double, so the example's 200 comes back from getPrice as 200.0.
         */
        private double price;
        /**
         * Unlike price this is a String, so the example's "0" stays text and any arithmetic needs
         * an explicit parse.
         */
        private String materialPrice;
        private int payStatus;
        private String description;
        private int userId;
        /**
         * A JSON null leaves this String null, not empty.
         */
        private String doneImg;
        private int payType;
        /**
         * Same Object handling as workHours: null in the example stays null here, while numeric
         * coordinates become Double values.
         */
        private Object longitude;
        private Object latitude;
        private int businessId;
        /**
         * Not present in the example response; when the key is absent this stays null.
         */
        private String hourlyPrice;

        public void setHourlyPrice(String hourlyPrice) {
            this.hourlyPrice = hourlyPrice;
        }

        public void setUdt(long udt) {
            this.udt = udt;
        }

        public void setAdvancePercent(double advancePercent) {
            this.advancePercent = advancePercent;
        }

        public void setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTradeId(int tradeId) {
            this.tradeId = tradeId;
        }

        public void setCdt(long cdt) {
            this.cdt = cdt;
        }

        public void setWxjId(int wxjId) {
            this.wxjId = wxjId;
        }

        public void setWorkHours(Object workHours) {
            this.workHours = workHours;
        }

        public void setPayWxjStatus(int payWxjStatus) {
            this.payWxjStatus = payWxjStatus;
        }

        public void setWarrantyPeriod(String warrantyPeriod) {
            this.warrantyPeriod = warrantyPeriod;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setMaterialPrice(String materialPrice) {
            this.materialPrice = materialPrice;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setDoneImg(String doneImg) {
            this.doneImg = doneImg;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        public void setBusinessId(int businessId) {
            this.businessId = businessId;
        }

        public String getHourlyPrice() {
            return hourlyPrice;
        }

        /**
         * Returns 0 both when the server sent 0 and when it sent null or left out the key.
         */
        public long getUdt() {
            return udt;
        }

        public double getAdvancePercent() {
            return advancePercent;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public int getStatus() {
            return status;
        }

        public int getTradeId() {
            return tradeId;
        }

        public long getCdt() {
            return cdt;
        }

        public int getWxjId() {
            return wxjId;
        }

        public Object getWorkHours() {
            return workHours;
        }

        public int getPayWxjStatus() {
            return payWxjStatus;
        }

        public String getWarrantyPeriod() {
            return warrantyPeriod;
        }

        public String getUnit() {
            return unit;
        }

        public double getPrice() {
            return price;
        }

        public String getMaterialPrice() {
            return materialPrice;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getDescription() {
            return description;
        }

        public int getUserId() {
            return userId;
        }

        public String getDoneImg() {
            return doneImg;
        }

        public int getPayType() {
            return payType;
        }

        /**
         * May be null, so unbox or cast only after checking.
         */
        public Object getLongitude() {
            return longitude;
        }

        public Object getLatitude() {
            return latitude;
        }

        public int getBusinessId() {
            return businessId;
        }
    }
}
