/*
 * Keeps one shared table from bracketed emoticon codes to drawable resource ids, built once when
 * getInstance first creates the instance. Callers look up a single code with getFaceId or read the
 * whole table through getFaceMap.
 */
package com.tencent.live.util;

import com.solnevik.union.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class TxLiveCustomerFaceManager {
    /**
     * LinkedHashMap keeps insertion order, so getFaceMap iterates faces in the order listed in
     * initFaceMap.
     */
    private Map<String, Integer> mFaceMap;

    private static TxLiveCustomerFaceManager instance;

    public static TxLiveCustomerFaceManager getInstance() {
        if (instance == null) {
            instance = new TxLiveCustomerFaceManager();
        }
        return instance;
    }

    private TxLiveCustomerFaceManager(){
        initFaceMap();
    }

    private void initFaceMap() {
        mFaceMap = new LinkedHashMap<>();
        // Keys must match the message text exactly, brackets included.
        mFaceMap.put("[Hi]", R.drawable.txlive_hi);
        mFaceMap.put("[666]", R.drawable.txlive_666);
        mFaceMap.put("[安排]", R.drawable.txlive_anpai);
        mFaceMap.put("[别理我]", R.drawable.txlive_bieliwo);
        mFaceMap.put("[拜拜]", R.drawable.txlive_byebye);
        mFaceMap.put("[打call]", R.drawable.txlive_dacall);
        mFaceMap.put("[多谢]", R.drawable.txlive_duoxie);
        mFaceMap.put("[逢考必过]", R.drawable.txlive_fengkaobiguo);
        mFaceMap.put("[好的]", R.drawable.txlive_haode);
        mFaceMap.put("[很棒]", R.drawable.txlive_henbang);
        mFaceMap.put("[合作愉快]", R.drawable.txlive_hezuoyukuai);
        mFaceMap.put("[加油]", R.drawable.txlive_jiayou);
        mFaceMap.put("[惊吓]", R.drawable.txlive_jingxia);
        mFaceMap.put("[哭]", R.drawable.txlive_ku);
        mFaceMap.put("[乐]", R.drawable.txlive_le);
        mFaceMap.put("[没问题]", R.drawable.txlive_meiwenti);
        mFaceMap.put("[么么哒]", R.drawable.txlive_memeda);
        mFaceMap.put("[怒]", R.drawable.txlive_nu);
        mFaceMap.put("[晚安]", R.drawable.txlive_wanan);
        mFaceMap.put("[我太难了]", R.drawable.txlive_wotainanle);
        mFaceMap.put("[笑哭]", R.drawable.txlive_xiaoku);
        mFaceMap.put("[谢谢亲]", R.drawable.txlive_xiexieqin);
        mFaceMap.put("[在吗]", R.drawable.txlive_zaima);
        mFaceMap.put("[早上好]", R.drawable.txlive_zaoshanghao);

    }

    /**
     * Returns -1 for any unknown code, null included; because containsKey is checked first, the
     * Integer is unboxed only for a present key.
     */
    public int getFaceId(String face) {
        if(mFaceMap.containsKey(face)) {
            return mFaceMap.get(face);
        }
        return -1;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers also change what getFaceId
     * returns.
     */
    public Map<String, Integer> getFaceMap() {
        return mFaceMap;
    }
}
