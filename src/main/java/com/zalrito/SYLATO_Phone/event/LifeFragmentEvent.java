/*
 * Names the kind of fragment change through a public enum field set by the constructor. An
 * optional title stays null until setTitle runs.
 */
package com.zalrito.SYLATO_Phone.event;

public class LifeFragmentEvent {
    public FragmentChangeType changeType;
    private String title;

    public LifeFragmentEvent(FragmentChangeType type){
        changeType = type;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public enum FragmentChangeType {
        isCityChanged,// 城市切换
        isIBSLocationChanged,
        isCategoryChanged,
        isUpdateTabTitle,
    }
}
