/*
 * String codes for resource kinds, kept as constants that are implicitly static and final.
 */
package com.module.user_module.entity;

public interface FavoriteResourceType {
     String TYPE_COMMUNITY = "2";
     String TYPE_ACTIVE = "3";
     String TYPE_INFOMAITION = "4";
     String TYPE_CASUAL_CHAT = "8";
     String TYPE_POST = "9";
     String TYPE_GOODS = "15";
     String TYPE_SHOP = "16";
}
