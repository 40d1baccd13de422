/*
 * Holds a skin configuration as a tree of plain Serializable beans that have only getters and
 * setters. SkinBean holds one ListBean, and the ListBean's fields group ItemsBean and TabItemsBean
 * entries into lists and a CourseItemsBean. SkinLoader.loadSavedSkin builds a SkinBean through
 * AssetJsonUtils.fromJson7 and returns it only when getList() is non-null. Getters return the
 * stored objects themselves, so changing a list obtained through a getter changes the bean.
 */
package com.solnevik.union.skin;

import java.io.Serializable;

/**
 * Every nested type also implements Serializable, and ArrayList does too. Java serialization of a
 * SkinBean fails with NotSerializableException if any non-transient field holds an object that is
 * not Serializable, so any new field type must implement it as well.
 */
public class SkinBean implements Serializable {

    private int s;
    private String msg;
    /**
     * loadSavedSkin treats a bean whose list is null as no saved skin and returns null instead.
     */
    private ListBean list;

    public int getS() {
        return s;
    }

    public String getMsg() {
        return msg;
    }

    public ListBean getList() {
        return list;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String serverUrl;
        private String skinMark;
        private CourseItemsBean course_items;
        /**
         * ItemsBean is the element type of this list and also of itemTopIcon_item, list_my_items
         * and CourseItemsBean.courseButtomTime, so a change to ItemsBean reaches all four.
         */
        private java.util.ArrayList<ItemsBean> grid_my_items;
        private java.util.ArrayList<TabItemsBean> tab_items;
        private java.util.ArrayList<ItemsBean> itemTopIcon_item;
        private java.util.ArrayList<ItemsBean> list_my_items;

        public String getServerUrl() {
            return serverUrl;
        }

        public String getSkinMark() {
            return skinMark;
        }

        public CourseItemsBean getCourse_items() {
            return course_items;
        }

        /**
         * Returns the stored list itself, not a copy, and it stays null until a list is set.
         */
        public java.util.ArrayList<ItemsBean> getGrid_my_items() {
            return grid_my_items;
        }

        public java.util.ArrayList<TabItemsBean> getTab_items() {
            return tab_items;
        }

        public java.util.ArrayList<ItemsBean> getItemTopIcon_item() {
            return itemTopIcon_item;
        }

        public java.util.ArrayList<ItemsBean> getList_my_items() {
            return list_my_items;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public void setSkinMark(String skinMark) {
            this.skinMark = skinMark;
        }

        public void setCourse_items(CourseItemsBean course_items) {
            this.course_items = course_items;
        }

        public void setGrid_my_items(java.util.ArrayList<ItemsBean> grid_my_items) {
            this.grid_my_items = grid_my_items;
        }

        public void setTab_items(java.util.ArrayList<TabItemsBean> tab_items) {
            this.tab_items = tab_items;
        }

        public void setItemTopIcon_item(java.util.ArrayList<ItemsBean> itemTopIcon_item) {
            this.itemTopIcon_item = itemTopIcon_item;
        }

        public void setList_my_items(java.util.ArrayList<ItemsBean> list_my_items) {
            this.list_my_items = list_my_items;
        }

        /**
         * Holds a topTabTextColor string and a courseButtomTime list of ItemsBean, and both stay
         * null unless set.
         */
        public static class CourseItemsBean implements Serializable{

            private String topTabTextColor;
            private java.util.ArrayList<ItemsBean> courseButtomTime;

            public String getTopTabTextColor() {
                return topTabTextColor;
            }

            public java.util.ArrayList<ItemsBean> getCourseButtomTime() {
                return courseButtomTime;
            }

            public void setTopTabTextColor(String topTabTextColor) {
                this.topTabTextColor = topTabTextColor;
            }

            public void setCourseButtomTime(java.util.ArrayList<ItemsBean> courseButtomTime) {
                this.courseButtomTime = courseButtomTime;
            }

        }

        /**
         * Shares id and titleName with ItemsBean but is a separate class with four further strings
         * and no bgImg, so the two cannot stand in for each other in the lists.
         */
        public static class TabItemsBean implements Serializable{

            private int id;
            private String titleName;
            private String titleColor;
            private String selecttitleColor;
            private String normal;
            private String selectImg;

            public int getId() {
                return id;
            }

            public String getTitleName() {
                return titleName;
            }

            public String getTitleColor() {
                return titleColor;
            }

            public String getSelecttitleColor() {
                return selecttitleColor;
            }

            public String getNormal() {
                return normal;
            }

            public String getSelectImg() {
                return selectImg;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }

            public void setTitleColor(String titleColor) {
                this.titleColor = titleColor;
            }

            public void setSelecttitleColor(String selecttitleColor) {
                this.selecttitleColor = selecttitleColor;
            }

            public void setNormal(String normal) {
                this.normal = normal;
            }

            public void setSelectImg(String selectImg) {
                this.selectImg = selectImg;
            }
        }

        public static class ItemsBean implements Serializable{

            /**
             * id is an int, so it reads 0 when never set, while the String fields read null.
             */
            private int id;
            private String titleName;
            private String bgImg;

            public int getId() {
                return id;
            }

            public String getTitleName() {
                return titleName;
            }

            public String getBgImg() {
                return bgImg;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitleName(String titleName) {
                this.titleName = titleName;
            }

            public void setBgImg(String bgImg) {
                this.bgImg = bgImg;
            }
        }
    }
}
