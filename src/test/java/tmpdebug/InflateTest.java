package tmpdebug;
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class InflateTest {
    @org.junit.Test public void inflate() {
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        String[] names = System.getProperty("layouts").split(",");
        for (String n : names) {
            int id = a.getResources().getIdentifier(n, "layout", a.getPackageName());
            try { android.view.LayoutInflater.from(a).inflate(id, null); System.out.println("OK " + n); }
            catch (Throwable t) { System.out.println("FAIL " + n + ": " + t); Throwable c = t; while (c.getCause() != null) c = c.getCause(); System.out.println("   cause: " + c); }
        }
    }
}
