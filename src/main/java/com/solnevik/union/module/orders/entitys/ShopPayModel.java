/*
 * Parses a JSON string into an order model through getShopPayModel and Gson, then exposes the
 * result through getters, setters and one derived check, isHaveBook. The fields largely match
 * PaySuccessModel, but this model has no stateTF or unionTel and adds orderOtherInfoList. Its own
 * OrdersMyClassListBean also carries jiaPriceBookCount. The nested classes are separate types from
 * PaySuccessModel's, so the two models cannot share list items. getOrderOtherInfoList and
 * getAllOrdersMyClassList store an empty list on first read when their field is null, while
 * isHaveBook reads the field directly and never creates one.
 */
package com.solnevik.union.module.orders.entitys;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城的实体类，
 */

public class ShopPayModel implements Serializable{
    /**
     * Gson maps JSON keys to these fields by exact name; an absent key leaves a String or List
     * null and an int at 0.
     */
    private String baoMingTime;
    private int orderMoney;
    private String ordersId;
    /**
     * This list has no lazy default, so getOrdersMyClassList can return null.
     */
    private List<OrdersMyClassListBean> ordersMyClassList;
    private String payTypes;
    private int payMoney;
    private String defaultCoursePic;
    private String trueName;
    private String tel;

    /**
     * Stores a new empty ArrayList when the field is null, so callers never get null, and
     * additions to the returned list persist in the model.
     */
    public List<OrderOtherInfoList> getOrderOtherInfoList() {
        if (orderOtherInfoList == null){
            orderOtherInfoList = new ArrayList<>();
        }
        return orderOtherInfoList;
    }

    public void setOrderOtherInfoList(List<OrderOtherInfoList> orderOtherInfoList) {
        this.orderOtherInfoList = orderOtherInfoList;
    }

    /**
     * Element type of orderOtherInfoList. Its typeFlag is a String, while typeFlag in
     * ActivityDetailFeeListBean is an int, so the JSON value for each must fit that field's type.
     */
    public static class OrderOtherInfoList implements Serializable{
        private String explain;
        private int fee;
        private String typeFlag;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public String getTypeFlag() {
            return typeFlag;
        }

        public void setTypeFlag(String typeFlag) {
            this.typeFlag = typeFlag;
        }
    }

    /**
     * Field order in the source does not matter to Gson, which binds by name, so this field can
     * sit after the nested class that defines its element type.
     */
    private List<OrderOtherInfoList> orderOtherInfoList;

    /**
     * Lazily stores an empty list like getOrderOtherInfoList. After this call, the field is no
     * longer null for isHaveBook either.
     */
    public List<OrdersMyClassListBean> getAllOrdersMyClassList() {
        if (allOrdersMyClassList == null){
            allOrdersMyClassList = new ArrayList<>();
        }
        return allOrdersMyClassList;
    }
    /**
     * Returns true as soon as one top-level item has bookCount plus learnBookCount above 0, and
     * false for a null or empty list. Example: an item with bookCount 0 and learnBookCount 2 gives
     * 2 > 0, so the result is true. An item with 0 and 0 is skipped.
     */
    public boolean isHaveBook(){
        // Reads the field instead of calling getAllOrdersMyClassList, so checking does not create
        // and store an empty list.
        if (allOrdersMyClassList!=null&&allOrdersMyClassList.size()>0){
            for (int i = 0; i < allOrdersMyClassList.size(); i++) {
                OrdersMyClassListBean item = allOrdersMyClassList.get(i);
                // The test is on the sum, not on each count. Items inside lianBaoMyClassList and
                // jiaPriceBookCount are not looked at.
                if (item.getBookCount()+item.getLearnBookCount()>0){
                    return true;
                }
            }
        }
        return false;
    }
    public void setAllOrdersMyClassList(List<OrdersMyClassListBean> allOrdersMyClassList) {
        this.allOrdersMyClassList = allOrdersMyClassList;
    }

    private List<OrdersMyClassListBean> allOrdersMyClassList;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }


    /**
     * Returns null for null or zero-length input without calling Gson. Malformed JSON makes Gson
     * throw JsonSyntaxException, which this method does not catch.
     */
    public static ShopPayModel getShopPayModel(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, ShopPayModel.class);
        }
    }

    public String getBaoMingTime() {
        return baoMingTime;
    }

    public void setBaoMingTime(String baoMingTime) {
        this.baoMingTime = baoMingTime;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrdersId() {
        return ordersId;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public List<OrdersMyClassListBean> getOrdersMyClassList() {
        return ordersMyClassList;
    }

    public void setOrdersMyClassList(List<OrdersMyClassListBean> ordersMyClassList) {
        this.ordersMyClassList = ordersMyClassList;
    }

    public String getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public String getDefaultCoursePic() {
        return defaultCoursePic;
    }

    public void setDefaultCoursePic(String defaultCoursePic) {
        this.defaultCoursePic = defaultCoursePic;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public int getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(int ordersType) {
        this.ordersType = ordersType;
    }

    /**
     * Declared after its accessors; Java and Gson both ignore field position, so it is bound like
     * the fields above.
     */
    private int ordersType;
    /**
     * Stays null when the JSON omits this key, since its getter adds no default.
     */
    private List<ActivityDetailFeeListBean> activityDetailFeeList;

    public List<ActivityDetailFeeListBean> getActivityDetailFeeList() {
        return activityDetailFeeList;
    }

    public void setActivityDetailFeeList(List<ActivityDetailFeeListBean> activityDetailFeeList) {
        this.activityDetailFeeList = activityDetailFeeList;
    }
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Same fields as PaySuccessModel.ActivityDetailFeeListBean, but a separate type that is only
     * usable with this model's list.
     */
    public static class ActivityDetailFeeListBean implements Serializable {

        private int activityId;
        private int detailId;
        private String explain;
        private int fee;
        private int stateTF;
        private int typeFlag;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public int getDetailId() {
            return detailId;
        }

        public void setDetailId(int detailId) {
            this.detailId = detailId;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getStateTF() {
            return stateTF;
        }

        public void setStateTF(int stateTF) {
            this.stateTF = stateTF;
        }

        public int getTypeFlag() {
            return typeFlag;
        }

        public void setTypeFlag(int typeFlag) {
            this.typeFlag = typeFlag;
        }
    }

    /**
     * Element type of both item lists in this model. Compared with PaySuccessModel's bean of the
     * same name, it adds jiaPriceBookCount.
     */
    public static class OrdersMyClassListBean implements Serializable {
        private String zheKou;
        private int myClassId;
        private String myClassName;
        private String coursePic;
        private String teacherName;
        private int courseNum;
        private int bookCount;
        private int learnBookCount;
        private int goodPrice;
        private String validity;
        /**
         * Defaults to 0 when absent; isHaveBook does not include it in its count check.
         */
        private int jiaPriceBookCount;

        public int getJiaPriceBookCount() {
            return jiaPriceBookCount;
        }

        public void setJiaPriceBookCount(int jiaPriceBookCount) {
            this.jiaPriceBookCount = jiaPriceBookCount;
        }

        public int getBookCount() {
            return bookCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }

        public List<OrdersMyClassListBean> getLianBaoMyClassList() {
            return lianBaoMyClassList;
        }

        public void setLianBaoMyClassList(List<OrdersMyClassListBean> lianBaoMyClassList) {
            this.lianBaoMyClassList = lianBaoMyClassList;
        }

        /**
         * Recursive list of the same bean type. It may be null and is not scanned by isHaveBook.
         */
        private List<OrdersMyClassListBean> lianBaoMyClassList;

        /**
         * Null when the item's JSON lacks tikuProductList; the getter returns it unchanged.
         */
        private List<TikuProductListBean> tikuProductList;

        public List<TikuProductListBean> getTikuProductList() {
            return tikuProductList;
        }

        public void setTikuProductList(List<TikuProductListBean> tikuProductList) {
            this.tikuProductList = tikuProductList;
        }

        /**
         * Nested inside this model's OrdersMyClassListBean, so it is distinct from
         * PaySuccessModel's TikuProductListBean.
         */
        public static class TikuProductListBean implements Serializable{
            private int productId;
            private String productName;

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }
        }

        public String getZheKou() {
            return zheKou;
        }

        public void setZheKou(String zheKou) {
            this.zheKou = zheKou;
        }

        public int getMyClassId() {
            return myClassId;
        }

        public void setMyClassId(int myClassId) {
            this.myClassId = myClassId;
        }

        public String getMyClassName() {
            return myClassName;
        }

        public void setMyClassName(String myClassName) {
            this.myClassName = myClassName;
        }

        public String getCoursePic() {
            return coursePic;
        }

        public void setCoursePic(String coursePic) {
            this.coursePic = coursePic;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public int getLearnBookCount() {
            return learnBookCount;
        }

        public void setLearnBookCount(int learnBookCount) {
            this.learnBookCount = learnBookCount;
        }

        public int getGoodPrice() {
            return goodPrice;
        }

        public void setGoodPrice(int goodPrice) {
            this.goodPrice = goodPrice;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }
    }
}
