/*
 * Connects OrderDetailSpecialActivity to its layout. The constructor looks up nine views by ID and
 * stores them in the activity's fields, then attaches click listeners to ll_share_price,
 * ll_only_price and btn_buy, all of which call onViewClicked. It keeps its own references to those
 * three clicked views so that unbind can detach their listeners after clearing the activity's
 * fields.
 */
package com.caldato.creditmanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldato.creditmanager.R;

public class OrderDetailSpecialActivity_ViewBinding implements Unbinder {
  private OrderDetailSpecialActivity target;

  private View viewSharePrice;

  private View viewOnlyPrice;

  private View viewBuy;

  @UiThread
  public OrderDetailSpecialActivity_ViewBinding(OrderDetailSpecialActivity target) {
    // Uses the activity's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailSpecialActivity_ViewBinding(final OrderDetailSpecialActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view has another type, naming the quoted
    // field in the message. A layout change therefore fails here rather than later.
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvSharePrice = Utils.findRequiredViewAsType(source, R.id.tv_share_price, "field 'tvSharePrice'", TextView.class);
    target.tvShareSaleMoney = Utils.findRequiredViewAsType(source, R.id.tv_share_sale_money, "field 'tvShareSaleMoney'", TextView.class);
    target.tvShareMoney = Utils.findRequiredViewAsType(source, R.id.tv_share_money, "field 'tvShareMoney'", TextView.class);
    target.ivOnly = Utils.findRequiredViewAsType(source, R.id.iv_only, "field 'ivOnly'", ImageView.class);
    target.tvOnlyPrice = Utils.findRequiredViewAsType(source, R.id.tv_only_price, "field 'tvOnlyPrice'", TextView.class);
    target.tvOnlySaleMoney = Utils.findRequiredViewAsType(source, R.id.tv_only_sale_money, "field 'tvOnlySaleMoney'", TextView.class);
    target.tvOnlyMoney = Utils.findRequiredViewAsType(source, R.id.tv_only_money, "field 'tvOnlyMoney'", TextView.class);
    target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_share_price, "method 'onViewClicked'");
    viewSharePrice = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // processed, so a quick double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_only_price, "method 'onViewClicked'");
    viewOnlyPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onViewClicked'");
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailSpecialActivity target = this.target;
    // A second unbind throws instead of silently doing nothing. target is cleared first, so that
    // state is set before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShare = null;
    target.tvSharePrice = null;
    target.tvShareSaleMoney = null;
    target.tvShareMoney = null;
    target.ivOnly = null;
    target.tvOnlyPrice = null;
    target.tvOnlySaleMoney = null;
    target.tvOnlyMoney = null;
    target.llPrice = null;

    // Removing the listeners matters because each one holds the activity; otherwise the views
    // would keep it reachable.
    viewSharePrice.setOnClickListener(null);
    viewSharePrice = null;
    viewOnlyPrice.setOnClickListener(null);
    viewOnlyPrice = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
  }
}
