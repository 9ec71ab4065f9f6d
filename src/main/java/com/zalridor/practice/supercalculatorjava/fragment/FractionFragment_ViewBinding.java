/*
 * Binds a fraction calculator screen's views to a fragment and routes their clicks back to it. The
 * constructor looks up each view by resource id inside the given root view and writes it into the
 * fragment's fields. For the clickable views, it also installs a debouncing listener and keeps the
 * view here. Every listener forwards to the same `target.onClick(view)`, so the fragment must tell
 * buttons apart by the view it receives. `unbind()` reverses all of this once: it nulls the
 * fragment's fields, detaches every stored listener and releases the fragment.
 */
package com.zalridor.practice.supercalculatorjava.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ffhbjccfp.R;

/**
 * Implements the `Unbinder` contract: build it once with a fragment and its root view, then call
 * `unbind()` once when that view is torn down. A second `unbind()` throws instead of doing
 * nothing.
 */
public class FractionFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; `unbind()` sets this to null and uses that null as its
   * "already cleared" marker.
   */
  public FractionFragment target;

  /**
   * The view fields below hold each view that got a click listener, so `unbind()` can detach the
   * listener later. Views bound only as fragment fields, with no listener, are not kept here.
   */
  public View stepButtonView;

  public View btnCView;

  public View btnASView;

  public View btn1View;

  public View btn2View;

  public View btn3View;

  public View btn4View;

  public View btn5View;

  public View btn6View;

  public View btn7View;

  public View btn8View;

  public View btn9View;

  public View btn0View;

  public View btnDView;

  public View fractionGuideLayoutView;

  /**
   * The Z and M rows, the operator buttons, the equals layout, the history entry and the return
   * entry are kept only here. The constructor registers their listeners but writes no fragment
   * field for them.
   */
  public View btnZ1View;

  public View btnZ2View;

  public View btnZ3View;

  public View btnZ4View;

  public View btnZ5View;

  public View btnZ6View;

  public View btnZ7View;

  public View btnZ8View;

  public View btnZ9View;

  public View btnZ0View;

  public View btnZDView;

  public View btnM1View;

  public View btnM2View;

  public View btnM3View;

  public View btnM4View;

  public View btnM5View;

  public View btnM6View;

  public View btnM7View;

  public View btnM8View;

  public View btnM9View;

  public View btnM0View;

  public View btnMDView;

  /**
   * Operator buttons; their listeners are on these ids, while the fragment's `add_tv`, `sub_tv`,
   * `mult_tv` and `div_tv` fields point at separate text views.
   */
  public View btnAddView;

  public View btnSubView;

  public View btnMultView;

  public View btnDivView;

  /**
   * Holds the equals container that receives clicks, which is a different view from the fragment's
   * `btnEqual` text field.
   */
  public View btnEqualLayoutView;

  public View calculatorHistoryView;

  public View conversionReturnView;

  /**
   * Takes the fragment to fill in and the root view to search. Any lookup that fails or returns
   * the wrong type throws, so the layout must contain every id used below. If construction fails
   * partway, no binding object is returned, and the fragment may hold some fields already set.
   */
  public FractionFragment_ViewBinding(final FractionFragment target, View source) {
    this.target = target;

    // One scratch local, reused for every view that needs both a field and a listener, or a
    // listener alone.
    View view;
    // Finds the view by id under `source` and casts it to the class named in the call. The quoted
    // text only labels the error raised when the id is missing or the type does not match.
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.tvInitNum = Utils.findRequiredViewAsType(source, R.id.tv_init_num, "field 'tvInitNum'", TextView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tv_symbol, "field 'tvSymbol'", TextView.class);
    target.tvEqual = Utils.findRequiredViewAsType(source, R.id.tv_equal, "field 'tvEqual'", TextView.class);
    // Two-step form for a view that is both a field and a click target. First it finds the untyped
    // view, using a label that names both the field and the method.
    view = Utils.findRequiredView(source, R.id.step_bt, "field 'ivStep' and method 'onClick'");
    // Next it casts the view that was found, so a type mismatch is reported against the `ivStep`
    // field alone.
    target.ivStep = Utils.castView(view, R.id.step_bt, "field 'ivStep'", ImageView.class);
    // Kept so that `unbind()` can remove this listener; without it, the view would keep a
    // reference to the fragment through the anonymous listener.
    stepButtonView = view;
    // The debouncing listener drops rapid repeat clicks before they reach `doClick`. It does not
    // stop two different buttons from being handled in one burst, which is the same as any single
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // `target` is the final constructor parameter captured by this inner class, not the field
        // `this.target`. Clearing the field alone would therefore not release the fragment from
        // the view; `unbind()` also detaches the listener.
        target.onClick(view);
      }
    });
    // Plain fields for the scroll container, the input row and the two status bar frames. They get
    // no click handling, so `unbind()` only nulls them.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hsRootView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", FrameLayout.class);
    target.guide_status_bar = Utils.findRequiredViewAsType(source, R.id.guide_status_bar, "field 'guide_status_bar'", FrameLayout.class);
    // The C and AS keys, then the ten digit keys, follow the same pattern: a typed fragment field,
    // a stored view and a listener forwarding to `onClick`.
    view = Utils.findRequiredView(source, R.id.btnC, "field 'btnC' and method 'onClick'");
    target.btnC = Utils.castView(view, R.id.btnC, "field 'btnC'", TextView.class);
    btnCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAS, "field 'btnAS' and method 'onClick'");
    target.btnAS = Utils.castView(view, R.id.btnAS, "field 'btnAS'", TextView.class);
    btnASView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Digit keys 1 to 9 and 0 are TextViews. Their listeners share the single `onClick`, so the
    // digit is known only from which view arrives there.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", TextView.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", TextView.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", TextView.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'onClick'");
    target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", TextView.class);
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5, "field 'btn5' and method 'onClick'");
    target.btn5 = Utils.castView(view, R.id.btn5, "field 'btn5'", TextView.class);
    btn5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6, "field 'btn6' and method 'onClick'");
    target.btn6 = Utils.castView(view, R.id.btn6, "field 'btn6'", TextView.class);
    btn6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn7, "field 'btn7' and method 'onClick'");
    target.btn7 = Utils.castView(view, R.id.btn7, "field 'btn7'", TextView.class);
    btn7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn8, "field 'btn8' and method 'onClick'");
    target.btn8 = Utils.castView(view, R.id.btn8, "field 'btn8'", TextView.class);
    btn8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn9, "field 'btn9' and method 'onClick'");
    target.btn9 = Utils.castView(view, R.id.btn9, "field 'btn9'", TextView.class);
    btn9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn0, "field 'btn0' and method 'onClick'");
    target.btn0 = Utils.castView(view, R.id.btn0, "field 'btn0'", TextView.class);
    btn0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Unlike the other keys, `btnD` is cast to `LinearLayout`. A layout that used a TextView for
    // this id would fail here at bind time.
    view = Utils.findRequiredView(source, R.id.btnD, "field 'btnD' and method 'onClick'");
    target.btnD = Utils.castView(view, R.id.btnD, "field 'btnD'", LinearLayout.class);
    btnDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Numerator keypad entries 0 to 9 plus a delete icon, bound as fields only. No listener is
    // set, so taps on these views are not routed to `onClick` by this class.
    target.num0 = Utils.findRequiredViewAsType(source, R.id.num_0, "field 'num0'", TextView.class);
    target.num1 = Utils.findRequiredViewAsType(source, R.id.num_1, "field 'num1'", TextView.class);
    target.num2 = Utils.findRequiredViewAsType(source, R.id.num_2, "field 'num2'", TextView.class);
    target.num3 = Utils.findRequiredViewAsType(source, R.id.num_3, "field 'num3'", TextView.class);
    target.num4 = Utils.findRequiredViewAsType(source, R.id.num_4, "field 'num4'", TextView.class);
    target.num5 = Utils.findRequiredViewAsType(source, R.id.num_5, "field 'num5'", TextView.class);
    target.num6 = Utils.findRequiredViewAsType(source, R.id.num_6, "field 'num6'", TextView.class);
    target.num7 = Utils.findRequiredViewAsType(source, R.id.num_7, "field 'num7'", TextView.class);
    target.num8 = Utils.findRequiredViewAsType(source, R.id.num_8, "field 'num8'", TextView.class);
    target.num9 = Utils.findRequiredViewAsType(source, R.id.num_9, "field 'num9'", TextView.class);
    // The numerator delete control is an `ImageView`, not a TextView like its neighbours.
    target.numDel = Utils.findRequiredViewAsType(source, R.id.num_del, "field 'numDel'", ImageView.class);
    // The denominator keypad mirrors the numerator one: ten TextViews and an `ImageView` for
    // delete, with no listeners.
    target.den0 = Utils.findRequiredViewAsType(source, R.id.den_0, "field 'den0'", TextView.class);
    target.den1 = Utils.findRequiredViewAsType(source, R.id.den_1, "field 'den1'", TextView.class);
    target.den2 = Utils.findRequiredViewAsType(source, R.id.den_2, "field 'den2'", TextView.class);
    target.den3 = Utils.findRequiredViewAsType(source, R.id.den_3, "field 'den3'", TextView.class);
    target.den4 = Utils.findRequiredViewAsType(source, R.id.den_4, "field 'den4'", TextView.class);
    target.den5 = Utils.findRequiredViewAsType(source, R.id.den_5, "field 'den5'", TextView.class);
    target.den6 = Utils.findRequiredViewAsType(source, R.id.den_6, "field 'den6'", TextView.class);
    target.den7 = Utils.findRequiredViewAsType(source, R.id.den_7, "field 'den7'", TextView.class);
    target.den8 = Utils.findRequiredViewAsType(source, R.id.den_8, "field 'den8'", TextView.class);
    target.den9 = Utils.findRequiredViewAsType(source, R.id.den_9, "field 'den9'", TextView.class);
    target.denDel = Utils.findRequiredViewAsType(source, R.id.den_del, "field 'denDel'", ImageView.class);
    // Operator label views bound for display only; the clickable operator ids are bound further
    // down and stored in `btnAddView` and its siblings.
    target.add_tv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'add_tv'", TextView.class);
    target.mult_tv = Utils.findRequiredViewAsType(source, R.id.mult_tv, "field 'mult_tv'", TextView.class);
    target.div_tv = Utils.findRequiredViewAsType(source, R.id.div_tv, "field 'div_tv'", TextView.class);
    target.sub_tv = Utils.findRequiredViewAsType(source, R.id.sub_tv, "field 'sub_tv'", TextView.class);
    // The equals text is a field without a listener; presses are delivered through
    // `btn_equal_layout` below.
    target.btnEqual = Utils.findRequiredViewAsType(source, R.id.btnEqual, "field 'btnEqual'", TextView.class);
    // The guide overlay is both a `LinearLayout` field and a click target, so taps on it reach
    // `onClick` like a key press.
    view = Utils.findRequiredView(source, R.id.fraction_guide_layout, "field 'fractionGuideLayout' and method 'onClick'");
    target.fractionGuideLayout = Utils.castView(view, R.id.fraction_guide_layout, "field 'fractionGuideLayout'", LinearLayout.class);
    fractionGuideLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Method-only binding: the label mentions just `onClick`, and nothing is written to the
    // fragment, so the fragment cannot reach this view through a field.
    view = Utils.findRequiredView(source, R.id.btnZ1, "method 'onClick'");
    btnZ1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ2, "method 'onClick'");
    btnZ2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ3, "method 'onClick'");
    btnZ3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ4, "method 'onClick'");
    btnZ4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ5, "method 'onClick'");
    btnZ5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ6, "method 'onClick'");
    btnZ6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ7, "method 'onClick'");
    btnZ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ8, "method 'onClick'");
    btnZ8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ9, "method 'onClick'");
    btnZ9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZ0, "method 'onClick'");
    btnZ0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The tenth Z-row entry after Z0; it is bound exactly like the digit entries and reaches the
    // same `onClick`.
    view = Utils.findRequiredView(source, R.id.btnZD, "method 'onClick'");
    btnZDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The M row repeats the Z row's ten-plus-one method-only pattern with its own ids.
    view = Utils.findRequiredView(source, R.id.btnM1, "method 'onClick'");
    btnM1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM2, "method 'onClick'");
    btnM2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM3, "method 'onClick'");
    btnM3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM4, "method 'onClick'");
    btnM4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM5, "method 'onClick'");
    btnM5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM6, "method 'onClick'");
    btnM6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM7, "method 'onClick'");
    btnM7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM8, "method 'onClick'");
    btnM8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM9, "method 'onClick'");
    btnM9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnM0, "method 'onClick'");
    btnM0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The tenth M-row entry after M0, handled like the others in its row.
    view = Utils.findRequiredView(source, R.id.btnMD, "method 'onClick'");
    btnMDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Operator ids, method-only. The fragment's `onClick` receives these views, not the
    // `add_tv`-style labels bound earlier.
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSub, "method 'onClick'");
    btnSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMult, "method 'onClick'");
    btnMultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDiv, "method 'onClick'");
    btnDivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The equals container is the click target for "="; `btnEqual` above is only its text.
    view = Utils.findRequiredView(source, R.id.btn_equal_layout, "method 'onClick'");
    btnEqualLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // History and return entries complete the list; after this line every stored view field is
    // non-null, which `unbind()` relies on.
    view = Utils.findRequiredView(source, R.id.calculator_history, "method 'onClick'");
    calculatorHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.conversion_return, "method 'onClick'");
    conversionReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Must run after a successful constructor and at most once. It clears the fragment's fields
   * first, then detaches listeners and drops the stored views.
   */
  @Override
  public void unbind() {
    // Reads into a local so the fragment can still be cleared after the field is set to null just
    // below.
    FractionFragment target = this.target;
    // A second call finds null here and throws instead of repeating the cleanup, so callers should
    // not call this from more than one teardown path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step threw, a retry would be rejected
    // rather than run half a second time.
    this.target = null;

    // Only fields the constructor assigned are reset here. After this, the fragment's view fields
    // are null, and code that reads them without checking would throw `NullPointerException`.
    target.tvResult = null;
    target.tvInitNum = null;
    target.tvSymbol = null;
    target.tvEqual = null;
    target.ivStep = null;
    target.horizontalScrollView = null;
    target.inputLayout = null;
    target.status_bar = null;
    target.guide_status_bar = null;
    target.btnC = null;
    target.btnAS = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.btn7 = null;
    target.btn8 = null;
    target.btn9 = null;
    target.btn0 = null;
    target.btnD = null;
    target.num0 = null;
    target.num1 = null;
    target.num2 = null;
    target.num3 = null;
    target.num4 = null;
    target.num5 = null;
    target.num6 = null;
    target.num7 = null;
    target.num8 = null;
    target.num9 = null;
    target.numDel = null;
    target.den0 = null;
    target.den1 = null;
    target.den2 = null;
    target.den3 = null;
    target.den4 = null;
    target.den5 = null;
    target.den6 = null;
    target.den7 = null;
    target.den8 = null;
    target.den9 = null;
    target.denDel = null;
    target.add_tv = null;
    target.mult_tv = null;
    target.div_tv = null;
    target.sub_tv = null;
    target.btnEqual = null;
    // Last fragment field; the Z, M, operator, equals layout, history and return views have no
    // fragment field to reset, so they appear only in the listener block below.
    target.fractionGuideLayout = null;

    // Each stored view loses its listener, which also drops the captured fragment reference. The
    // field is then nulled so that this object no longer holds the view.
    stepButtonView.setOnClickListener(null);
    stepButtonView = null;
    btnCView.setOnClickListener(null);
    btnCView = null;
    btnASView.setOnClickListener(null);
    btnASView = null;
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;
    btn5View.setOnClickListener(null);
    btn5View = null;
    btn6View.setOnClickListener(null);
    btn6View = null;
    btn7View.setOnClickListener(null);
    btn7View = null;
    btn8View.setOnClickListener(null);
    btn8View = null;
    btn9View.setOnClickListener(null);
    btn9View = null;
    btn0View.setOnClickListener(null);
    btn0View = null;
    // `btnD`'s container loses its listener here, just as the TextView keys above it do.
    btnDView.setOnClickListener(null);
    btnDView = null;
    // The guide overlay stops forwarding taps here, in the same way as the keypad keys.
    fractionGuideLayoutView.setOnClickListener(null);
    fractionGuideLayoutView = null;
    btnZ1View.setOnClickListener(null);
    btnZ1View = null;
    btnZ2View.setOnClickListener(null);
    btnZ2View = null;
    btnZ3View.setOnClickListener(null);
    btnZ3View = null;
    btnZ4View.setOnClickListener(null);
    btnZ4View = null;
    btnZ5View.setOnClickListener(null);
    btnZ5View = null;
    btnZ6View.setOnClickListener(null);
    btnZ6View = null;
    btnZ7View.setOnClickListener(null);
    btnZ7View = null;
    btnZ8View.setOnClickListener(null);
    btnZ8View = null;
    btnZ9View.setOnClickListener(null);
    btnZ9View = null;
    btnZ0View.setOnClickListener(null);
    btnZ0View = null;
    btnZDView.setOnClickListener(null);
    btnZDView = null;
    btnM1View.setOnClickListener(null);
    btnM1View = null;
    btnM2View.setOnClickListener(null);
    btnM2View = null;
    btnM3View.setOnClickListener(null);
    btnM3View = null;
    btnM4View.setOnClickListener(null);
    btnM4View = null;
    btnM5View.setOnClickListener(null);
    btnM5View = null;
    btnM6View.setOnClickListener(null);
    btnM6View = null;
    btnM7View.setOnClickListener(null);
    btnM7View = null;
    btnM8View.setOnClickListener(null);
    btnM8View = null;
    btnM9View.setOnClickListener(null);
    btnM9View = null;
    btnM0View.setOnClickListener(null);
    btnM0View = null;
    btnMDView.setOnClickListener(null);
    btnMDView = null;
    // Detaching the operator listeners leaves the `add_tv`-style label fields untouched; those
    // were already nulled in the field block above.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnSubView.setOnClickListener(null);
    btnSubView = null;
    btnMultView.setOnClickListener(null);
    btnMultView = null;
    btnDivView.setOnClickListener(null);
    btnDivView = null;
    // The equals container is detached here; `btnEqual` itself never had a listener to remove.
    btnEqualLayoutView.setOnClickListener(null);
    btnEqualLayoutView = null;
    calculatorHistoryView.setOnClickListener(null);
    calculatorHistoryView = null;
    // Last listener removed. From here on, no bound view refers to the fragment through this
    // class, and this object holds no views.
    conversionReturnView.setOnClickListener(null);
    conversionReturnView = null;
  }
}
