// The start example, the host's part only: Robolectric starts App and MainActivity as Android would;
// prints the texts of each page and saves target/<page>.png.
package host;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        RingServer.start(8765);
        Host.devices(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity.getWindow().getDecorView(), "record");
        activity.findViewById(R.id.rb_ring).performClick();
        show(activity.getWindow().getDecorView(), "ring");
    }

    private static void show(View root, String page) throws Exception {
        Host.run(1000);
        System.out.println("== " + page + " page:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + page + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
