/*
 * Maps JSON text onto a response with msg, s and a single ListBean object. That object nests a
 * DetailBean and a list of MyClassBean groups, each holding a list of ChildCourseBean items. The
 * static getVipLameLosentiys passes the text to Gson, which builds the whole tree by reflection
 * from keys named exactly like the fields, so renaming a field changes which JSON key it reads.
 * Unlike the other response holders with a list field, list here is one object, so the input must
 * carry a JSON object under that key. Absent keys leave nulls, zeros and false.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class VipLameLosentiys implements Serializable {

    private String msg;
    private int s;
    private ListBean list;

    /**
     * A fresh Gson is made on each call. A null argument gives null, and a list key holding an
     * array, or any other shape mismatch, throws JsonSyntaxException.
     */
    public static VipLameLosentiys getVipLameLosentiys(String s){
        Gson gson = new Gson();
        return gson.fromJson(s,VipLameLosentiys.class);
    }

    public ListBean getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getS() {
        return s;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setS(int s) {
        this.s = s;
    }

    public static class ListBean implements Serializable {

        private int bznum;
        private String classid;
        /**
         * Gson reads the key isbook into this boolean. The getter is named isIsbook by bean
         * convention, which Gson ignores because it works on fields.
         */
        private boolean isbook;
        private DetailBean detail;
        /**
         * Stays null when the key is absent, so code walking myClass and then childCourse can meet
         * null at either level rather than an empty list.
         */
        private List<MyClassBean> myClass;


        public int getBznum() {
            return bznum;
        }

        public String getClassid() {
            return classid;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public List<MyClassBean> getMyClass() {
            return myClass;
        }

        public boolean isIsbook() {
            return isbook;
        }

        public void setBznum(int bznum) {
            this.bznum = bznum;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        public void setIsbook(boolean isbook) {
            this.isbook = isbook;
        }

        public void setMyClass(List<MyClassBean> myClass) {
            this.myClass = myClass;
        }

        /**
         * Each of its six string fields is null when its key is absent from the detail object.
         */
        public static class DetailBean implements Serializable{

            private String subject;
            private String freelistenUrl;
            private String teacherId;
            /**
             * Gson fills this from the key dCourseId by field name, while the accessors are
             * spelled getDCourseId and setDCourseId; only renaming the field changes the key.
             */
            private String dCourseId;
            private String downMyClassId;
            private String myClassId;
            public String getMyClassId() {
                return myClassId;
            }
            public void setMyClassId(String myClassId) {
                this.myClassId = myClassId;
            }


            public String getDCourseId() {
                return dCourseId;
            }

            public String getDownMyClassId() {
                return downMyClassId;
            }

            public String getFreelistenUrl() {
                return freelistenUrl;
            }

            public String getSubject() {
                return subject;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setDCourseId(String dCourseId) {
                this.dCourseId = dCourseId;
            }

            public void setDownMyClassId(String downMyClassId) {
                this.downMyClassId = downMyClassId;
            }

            public void setFreelistenUrl(String freelistenUrl) {
                this.freelistenUrl = freelistenUrl;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }
        }

        public static class MyClassBean implements Serializable{

            private String bzName;
            /**
             * bzNum here and bznum in ListBean are read from different keys, since Gson matches
             * names case-sensitively.
             */
            private int bzNum;
            private List<ChildCourseBean> childCourse;

            public String getBzName() {
                return bzName;
            }

            public int getBzNum() {
                return bzNum;
            }

            public List<ChildCourseBean> getChildCourse() {
                return childCourse;
            }

            public void setBzName(String bzName) {
                this.bzName = bzName;
            }

            public void setBzNum(int bzNum) {
                this.bzNum = bzNum;
            }

            public void setChildCourse(List<ChildCourseBean> childCourse) {
                this.childCourse = childCourse;
            }

            /**
             * Keeps only the raw studyCount and courseNum. Unlike UserCourse, no progress
             * percentage is derived at parse time, so any code that shows one must compute it from
             * these two.
             */
            public static class ChildCourseBean implements Serializable{

                private String myClassName;
                private String myClassId;
                private int studyCount;
                private int courseNum;
                private String teacherName;
                private String newMyClassId;



                public String getMyClassName() {
                    return myClassName;
                }

                public String getMyClassId() {
                    return myClassId;
                }



                public int getCourseNum() {
                    return courseNum;
                }

                public int getStudyCount() {
                    return studyCount;
                }

                public String getNewMyClassId() {
                    return newMyClassId;
                }

                public String getTeacherName() {
                    return teacherName;
                }


                public void setCourseNum(int courseNum) {
                    this.courseNum = courseNum;
                }

                public void setMyClassId(String myClassId) {
                    this.myClassId = myClassId;
                }

                public void setMyClassName(String myClassName) {
                    this.myClassName = myClassName;
                }

                public void setNewMyClassId(String newMyClassId) {
                    this.newMyClassId = newMyClassId;
                }

                public void setStudyCount(int studyCount) {
                    this.studyCount = studyCount;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }
            }
        }
    }
}
