/*
 * Card data exposed through ICardBean; the id, title and icon URL getters return portalcardguid,
 * cardname and imgurl directly.
 */
package com.quaralia.app.bean;

import java.util.Objects;

public class OrderCardBean implements ICardBean {
    protected String portalcardguid;
    protected String cardname;
    protected String imgurl;

    @Override
    public String getId() {
        return portalcardguid;
    }

    @Override
    public String getTitle() {
        return cardname;
    }

    @Override
    public String getIconurl() {
        return imgurl;
    }

    @Override
    public String toString() {
        return "OrderCardBean{" +
                ", portalcardguid='" + portalcardguid + '\'' +
                ", cardname='" + cardname + '\'' +
                ", imgurl='" + imgurl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so an instance of a subclass never equals an
        // OrderCardBean.
        if (o == null || getClass() != o.getClass()) return false;
        OrderCardBean that = (OrderCardBean) o;
        // Equality covers all three fields with null-safe comparison, the same fields that
        // hashCode hashes, so equal cards always hash alike.
        return Objects.equals(portalcardguid, that.portalcardguid) &&
                Objects.equals(cardname, that.cardname) &&
                Objects.equals(imgurl, that.imgurl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(portalcardguid, cardname, imgurl);
    }
}
