// Thin class under the names FeatherActivity calls; the served AmbilWarnaDialog
// (com.github.yukuku:ambilwarna) is the colour plate.
package yuku.ambilwarna;

import android.content.Context;

public class a {

    /** Hears the colour picked with OK. */
    public interface a_2 {
        void a(int color);
    }

    /** The dialog. */
    public final AmbilWarnaDialog a_4;

    public a(Context context, int color, final a_2 listener) {
        a_4 = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.a(color);
            }
        });
    }
}
