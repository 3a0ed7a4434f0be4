// Stand-in for androidx.appcompat.app.AppCompatActivity, which every activity extends; it is a
// k0.e_2 (see there) so fragments' e() can be cast to the app's activities.
package c;

public class b extends k0.e_2 {
}
