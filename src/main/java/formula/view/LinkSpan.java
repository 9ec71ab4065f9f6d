/*
 * Clickable span that opens the first URL of its array in an ACTION_VIEW intent started from the
 * view's context; other entries are ignored and an empty array throws on click.
 */
package formula.view;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalridor.practice.supercalculatorjava.flexiblerichtextview.FlexibleRichTextView;

public class LinkSpan extends ClickableSpan {
    public final String[] urls;
    public final FlexibleRichTextView view;

    public LinkSpan(FlexibleRichTextView view, String[] urls) {
        this.view = view;
        this.urls = urls;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
        view.context.startActivity(intent);
    }
}
