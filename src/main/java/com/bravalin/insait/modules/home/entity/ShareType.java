/*
 * Lists four share targets plus a delete action, each carrying the string resource for its title
 * and the mipmap resource for its icon.
 */
package com.bravalin.insait.modules.home.entity;

import com.bravalin.JoyBasketball.R;

public enum ShareType {
    Facebook(R.string.button_facebook_text, R.mipmap.ic_fb),
    Instagram(R.string.button_instagram, R.mipmap.ic_instagram),
    Twitter(R.string.button_twitter, R.mipmap.ic_twitter),
    WhatsApp(R.string.button_whats_app, R.mipmap.ic_whats_app),
    VideoDelete(R.string.button_delete, R.mipmap.ic_delete);
    public int titleId;
    public int iconResId;

    ShareType(int titleId, int icon) {
        this.titleId = titleId;
        this.iconResId = icon;
    }
}
