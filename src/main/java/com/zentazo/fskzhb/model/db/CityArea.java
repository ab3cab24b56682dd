package com.zentazo.fskzhb.model.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Generated;

/**
 * 省市区：address/findCityAreaByPid 返回的地区行，MainActivity 首次启动时整表存入 greenDAO。
 * pid 是上级地区的 id，省一级为 0。
 */
@Entity
public class CityArea {

    @Id
    private Long id;

    private long pid;

    private String name;

    @Generated(hash = 1618650759)
    public CityArea(Long id, long pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    @Generated(hash = 428378898)
    public CityArea() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
