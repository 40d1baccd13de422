package com.solnevik.union.entitys;

import org.json.JSONObject;

/**
 * One feedback type from getoption ({id, name}); radioGroupIndex is the row the screen put its
 * button in.
 */
public class GetOption {
    private String id;
    private String name;
    private int radioGroupIndex;

    /**
     * Missing keys yield empty strings rather than null; radioGroupIndex stays 0 until the screen
     * sets it.
     */
    public static GetOption getGetOption(JSONObject json) {
        GetOption option = new GetOption();
        option.id = json.optString("id");
        option.name = json.optString("name");
        return option;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRadioGroupIndex() {
        return radioGroupIndex;
    }

    public void setRadioGroupIndex(int radioGroupIndex) {
        this.radioGroupIndex = radioGroupIndex;
    }
}
