/*
 * Binds each ClubModel to a row inflated from item_club_list. AbsBaseAdapter calls getConvertView
 * to create a row and convert to fill it. convert sets the club name and, when a logo path is
 * present, loads that logo through the app proxy URL into the Drawee image view.
 */
package com.bravalin.insait.modules.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.modules.user.entity.ClubModel;
import com.bravalin.insaitjoyball.BaseApp;

import java.util.List;

public class ClubListAdapter extends AbsBaseAdapter<ClubModel, AbsBaseAdapter.ViewHolder> {
  public ClubListAdapter(Context context, List<ClubModel> data) {
    super(context, data);
  }

  @Override
  protected View getConvertView(int pos) {
    return (ConstraintLayout) View.inflate(getContext(), R.layout.item_club_list, null);
  }

  @Override
  protected void convert(ViewHolder hold, ClubModel t, int b) {
    super.convert(hold, t, b);
    TextView tv_item_club_name = (TextView) hold.getView(R.id.tv_item_club_name);
    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) hold.getView(R.id.img_item_club_icon);
    tv_item_club_name.setText(t.name);
    // An empty or null logo sets no URL, so the image view keeps whatever it already showed.
    if (!TextUtils.isEmpty(t.logo)) {
     simpleDraweeView .setImageURI(BaseApp.getProxy().getProxyUrl(t.logo));
    }
  }
}
