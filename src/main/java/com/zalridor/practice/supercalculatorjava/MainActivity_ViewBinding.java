/*
 * Connects MainActivity to its layout: it looks up the required views by id, stores them in the
 * activity's fields and routes clicks on eleven of them to MainActivity.OnClick. The constructor
 * does all the binding in one pass over the source view, and the view fields on this object keep
 * the click targets. unbind reverses this: it clears the activity fields and the listeners. It may
 * be called only once, because a second call throws.
 */
package com.zalridor.practice.supercalculatorjava;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.ffhbjccfp.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    public MainActivity target;
    /**
     * Views kept here only so that unbind can remove their click listeners. Some of them (course,
     * algorithm, conversion, date, calculator, setting) are not stored in activity fields by this
     * class.
     */
    public View themeSettingView;
    public View shakeView;
    public View historyView;
    public View sidebarView;
    public View fractionView;
    public View courseView;
    public View algorithmView;
    public View conversionView;
    public View dateView;
    public View calculatorView;
    public View settingView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // The findRequired lookups fail at bind time when an id is missing from the layout, and
        // the quoted text names the field or method in that error.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.theme_setting_icon, "field 'themeSettingIcon' and method 'OnClick'");
        target.themeSettingIcon = Utils.castView(view, R.id.theme_setting_icon, "field 'themeSettingIcon'", ImageView.class);
        this.themeSettingView = view;
        // Each listener is ButterKnife's DebouncingOnClickListener, which drops repeat clicks that
        // arrive before the previous click has been handled. Every listener forwards the view to
        // the same OnClick, which switches on the view id.
        this.themeSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shake_icon, "field 'shakeIcon' and method 'OnClick'");
        target.shakeIcon = Utils.castView(view, R.id.shake_icon, "field 'shakeIcon'", ImageView.class);
        this.shakeView = view;
        this.shakeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.calculator_history, "field 'historyIcon' and method 'OnClick'");
        target.historyIcon = Utils.castView(view, R.id.calculator_history, "field 'historyIcon'", ImageView.class);
        this.historyView = view;
        this.historyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.calculator_sidebar, "field 'mSidebar' and method 'OnClick'");
        target.mSidebar = Utils.castView(view, R.id.calculator_sidebar, "field 'mSidebar'", ImageView.class);
        this.sidebarView = view;
        this.sidebarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The drawer layout must be bound before MainActivity.onCreate registers itself as the
        // drawer listener.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        view = Utils.findRequiredView(source, R.id.fraction_calculator, "field 'fractionCalculator' and method 'OnClick'");
        target.fractionCalculator = Utils.castView(view, R.id.fraction_calculator, "field 'fractionCalculator'", LinearLayout.class);
        this.fractionView = view;
        this.fractionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", LinearLayout.class);
        target.fractionText = Utils.findRequiredViewAsType(source, R.id.fraction_text, "field 'fractionText'", TextView.class);
        target.iconCal = Utils.findRequiredViewAsType(source, R.id.icon_cal, "field 'iconCal'", ImageView.class);
        target.iconCalUnsel = Utils.findRequiredViewAsType(source, R.id.icon_cal_unsel, "field 'iconCalUnsel'", ImageView.class);
        target.iconCourseUnsel = Utils.findRequiredViewAsType(source, R.id.icon_course_unsel, "field 'iconCourseUnsel'", ImageView.class);
        target.iconUnitConversion = Utils.findRequiredViewAsType(source, R.id.icon_unit_conversion, "field 'iconUnitConversion'", ImageView.class);
        target.iconDate = Utils.findRequiredViewAsType(source, R.id.icon_date, "field 'iconDate'", ImageView.class);
        target.iconAlgo = Utils.findRequiredViewAsType(source, R.id.img_algo, "field 'iconAlgo'", ImageView.class);
        target.iconSettingUnsel = Utils.findRequiredViewAsType(source, R.id.icon_setting_unsel, "field 'iconSettingUnsel'", ImageView.class);
        // These rows only receive clicks here. MainActivity looks up the same ids again with
        // findViewById to fill its own layout fields.
        this.courseView = Utils.findRequiredView(source, R.id.slide_course, "method 'OnClick'");
        this.courseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        this.algorithmView = Utils.findRequiredView(source, R.id.algorithm_setting, "method 'OnClick'");
        this.algorithmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        this.conversionView = Utils.findRequiredView(source, R.id.slide_conversion, "method 'OnClick'");
        this.conversionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        this.dateView = Utils.findRequiredView(source, R.id.date_conversion, "method 'OnClick'");
        this.dateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        this.calculatorView = Utils.findRequiredView(source, R.id.slide_calculator, "method 'OnClick'");
        this.calculatorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        this.settingView = Utils.findRequiredView(source, R.id.slide_setting, "method 'OnClick'");
        this.settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clears only the fields this class set. calculatorSlide and the other views that
        // MainActivity filled through findViewById are left as they are.
        if (target != null) {
            this.target = null;
            target.titleText = null;
            target.themeSettingIcon = null;
            target.shakeIcon = null;
            target.historyIcon = null;
            target.mSidebar = null;
            target.mDrawerLayout = null;
            target.fractionCalculator = null;
            target.menuLayout = null;
            target.fractionText = null;
            target.iconCal = null;
            target.iconCalUnsel = null;
            target.iconCourseUnsel = null;
            target.iconUnitConversion = null;
            target.iconDate = null;
            target.iconAlgo = null;
            target.iconSettingUnsel = null;
            // Removing each listener breaks the link from the view back to the activity before the
            // references are dropped.
            this.themeSettingView.setOnClickListener(null);
            this.themeSettingView = null;
            this.shakeView.setOnClickListener(null);
            this.shakeView = null;
            this.historyView.setOnClickListener(null);
            this.historyView = null;
            this.sidebarView.setOnClickListener(null);
            this.sidebarView = null;
            this.fractionView.setOnClickListener(null);
            this.fractionView = null;
            this.courseView.setOnClickListener(null);
            this.courseView = null;
            this.algorithmView.setOnClickListener(null);
            this.algorithmView = null;
            this.conversionView.setOnClickListener(null);
            this.conversionView = null;
            this.dateView.setOnClickListener(null);
            this.dateView = null;
            this.calculatorView.setOnClickListener(null);
            this.calculatorView = null;
            this.settingView.setOnClickListener(null);
            this.settingView = null;
            return;
        }
        // Reached when target is already null, so calling unbind twice fails on the second call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
