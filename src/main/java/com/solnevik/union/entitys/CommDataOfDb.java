/*
 * Pairs an old and a new myClassId in a Serializable object, with a constructor that sets both and
 * an empty one that leaves both null.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class CommDataOfDb implements Serializable {
    private String myClassId;
    private String newMyClassId;

    public String getMyClassId() {
        return myClassId;
    }

    public String getNewMyClassId() {
        return newMyClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public void setNewMyClassId(String newMyClassId) {
        this.newMyClassId = newMyClassId;
    }

    public CommDataOfDb(String myClassId, String newMyClassId) {
        this.myClassId = myClassId;
        this.newMyClassId = newMyClassId;
    }
    public CommDataOfDb(){}
}
