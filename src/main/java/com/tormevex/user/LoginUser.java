/*
 * A serializable set of a user's profile and session fields, filled one by one through setters.
 * Only the open id, nickname, head image URL and access token have getters here; the other fields
 * have setters only. userId and gender are primitives, so an unset user carries 0 for both rather
 * than null, while each string field stays null until it is set.
 */
package com.tormevex.user;

import java.io.Serializable;

/**
 * The signed-in user, as stored and as sent to the user API.
 */
public class LoginUser implements Serializable {

    private long userId;

    private String openId;

    private String nickname;

    private int gender;

    private String city;

    private String province;

    private String location;

    private String headImageUrl;

    private String unionId;

    private String loginType;

    private String product;

    /**
     * Held like the other fields, so serializing the whole object writes the token along with the
     * profile.
     */
    private String accessToken;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
