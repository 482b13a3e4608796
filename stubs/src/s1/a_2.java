// Stand-in for Google Mobile Ads' AdvertisingIdClient: a(ctx) gives the info whose a() is a stable advertising id for this install.
package s1;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public final class a_2 {
    private final String id;

    private a_2(String id) {
        this.id = id;
    }

    public static a_2 a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new a_2(id);
    }

    public String a() {
        return id;
    }
}
