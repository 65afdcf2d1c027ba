package com.mileza.module;

/**
 * An invitation code of mine that someone has used, with who used it and when.
 */
public class HasSendMaEntity {
    private String code;
    private String name;
    private String time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
