// Stand-in for androidx.fragment.app.FragmentActivity under its short name. It extends
// AppCompatActivity (itself a FragmentActivity) so that c.b, the AppCompatActivity every
// activity extends, can also be a k0.e_2: Java has single inheritance.
package k0;

import androidx.appcompat.app.AppCompatActivity;

public class e_2 extends AppCompatActivity {
    /** getSupportFragmentManager */
    public h_2 m() {
        return new h_2(getSupportFragmentManager());
    }
}
