/*
 * Turns a JSON string into an order model: getPaySuccessModel passes the text to Gson, which fills
 * the top-level fields and builds the nested lists. Those lists hold ActivityDetailFeeListBean and
 * OrdersMyClassListBean items, and each OrdersMyClassListBean can carry TikuProductListBean items
 * and a further OrdersMyClassListBean list. After parsing, the object is a plain mutable holder:
 * each setter overwrites one field and no method checks or recomputes values. Only
 * getAllOrdersMyClassList changes state on read, by storing an empty list when none was parsed.
 */
package com.solnevik.union.module.orders.entitys;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of the whole object works because every nested bean type here also implements
 * Serializable, and Gson fills List fields with ArrayList, which is serializable as well.
 */
public class PaySuccessModel implements Serializable {
    /**
     * Gson matches JSON keys to these field names exactly, so renaming a field changes which key
     * it is read from. A key with no matching field is skipped.
     */
    private String baoMingTime;
    /**
     * orderMoney and payMoney are ints that Gson leaves at 0 when the JSON has no such key, so a 0
     * here can mean either a real zero or an absent value.
     */
    private int orderMoney;
    private String ordersId;
    /**
     * Unlike allOrdersMyClassList, this list has no lazy default, so it stays null when the JSON
     * omits it and callers must check for null.
     */
    private List<OrdersMyClassListBean> ordersMyClassList;
    private String payTypes;
    private int payMoney;
    private String defaultCoursePic;
    private String trueName;
    private String tel;
    private int stateTF;
    private String address;
    private int ordersType;
    private String unionTel;
    /**
     * Gson fills this list from its own key, independent of ordersMyClassList; no code here copies
     * items from one list to the other.
     */
    private List<OrdersMyClassListBean> allOrdersMyClassList;

    /**
     * Creates and stores an empty ArrayList the first time the field is null. Callers can
     * therefore iterate without a null check, and items they add to the returned list stay in the
     * model.
     */
    public List<OrdersMyClassListBean> getAllOrdersMyClassList() {
        if (allOrdersMyClassList == null){
            allOrdersMyClassList = new ArrayList<>();
        }
        return allOrdersMyClassList;
    }

    public void setAllOrdersMyClassList(List<OrdersMyClassListBean> allOrdersMyClassList) {
        this.allOrdersMyClassList = allOrdersMyClassList;
    }

    /**
     * Stays null when the JSON has no activityDetailFeeList key; getActivityDetailFeeList returns
     * it without a default.
     */
    private List<ActivityDetailFeeListBean> activityDetailFeeList;

    public int getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(int ordersType) {
        this.ordersType = ordersType;
    }
    public String getUnionTel() {
        return unionTel;
    }

    public void setUnionTel(String unionTel) {
        this.unionTel = unionTel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<ActivityDetailFeeListBean> getActivityDetailFeeList() {
        return activityDetailFeeList;
    }


    /**
     * Returns null for a null or zero-length string without calling Gson. Otherwise Gson builds
     * the object, and missing keys leave the fields at null or 0. Malformed JSON makes Gson throw
     * JsonSyntaxException, which is not caught here.
     */
    public static PaySuccessModel getPaySuccessModel(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, PaySuccessModel.class);
        }
    }

    public void setActivityDetailFeeList(List<ActivityDetailFeeListBean> activityDetailFeeList) {
        this.activityDetailFeeList = activityDetailFeeList;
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

    public int getStateTF() {
        return stateTF;
    }

    public void setStateTF(int stateTF) {
        this.stateTF = stateTF;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Element type of activityDetailFeeList. It is a different class from
     * ShopPayModel.ActivityDetailFeeListBean even though the name and fields match, so instances
     * cannot be passed between the two models.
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
     * Element type of both ordersMyClassList and allOrdersMyClassList. Every numeric field
     * defaults to 0 and every String or List field to null when its key is missing.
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

        public int getBookCount() {
            return bookCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }

        /**
         * This list holds the same bean type as its owner, so Gson can build nesting to any depth
         * that the JSON contains. It may be null at any level.
         */
        public List<OrdersMyClassListBean> getLianBaoMyClassList() {
            return lianBaoMyClassList;
        }

        public void setLianBaoMyClassList(List<OrdersMyClassListBean> lianBaoMyClassList) {
            this.lianBaoMyClassList = lianBaoMyClassList;
        }

        private List<OrdersMyClassListBean> lianBaoMyClassList;

        /**
         * Stays null when the item's JSON has no tikuProductList key.
         */
        private List<TikuProductListBean> tikuProductList;

        public List<TikuProductListBean> getTikuProductList() {
            return tikuProductList;
        }

        public void setTikuProductList(List<TikuProductListBean> tikuProductList) {
            this.tikuProductList = tikuProductList;
        }

        public static class TikuProductListBean implements Serializable {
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
