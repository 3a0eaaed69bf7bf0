package com.quaralia.contact.api;

import f.c.c_2;
import f.c.e_2;
import f.c.o;

import okhttp3.ad;

/**
 * 人员工具接口
 */
public interface OuUserService {

    /**
     * Each call passes one JSON text as "params" to the endpoint named in its annotation.
     */
    @e_2
    @o(a = "address_getalloulist_v7")
    f.b_2<ad> fetchAllOus(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getalluserlist_v7")
    f.b_2<ad> fetchAllUsers(@c_2(a = "params") String params);

    @e_2
    @o(a = "org_makesame_ou_v7")
    f.b_2<ad> fetchSameNameOus(@c_2(a = "params") String params);

    @e_2
    @o(a = "org_makesame_user_v7")
    f.b_2<ad> fetchSameNameUsers(@c_2(a = "params") String params);
}
