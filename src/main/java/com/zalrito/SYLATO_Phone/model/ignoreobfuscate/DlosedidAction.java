/*
 * Plain holder of four strings with matching getters and setters and no parsing logic. Every field
 * stays null until set, and time is kept as text, not converted to a number.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * 一条同步动作：对象 pk、标题、动作类型和发生时间（时间戳字符串）
 */
public class DlosedidAction {
    private String pk;
    private String title;
    private String type;
    private String time;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
