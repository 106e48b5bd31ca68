// Stand-in for the support library's activity base class: a plain Activity.
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
