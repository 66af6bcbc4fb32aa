package android.databinding;

/** The components the bindings take their binding adapters from; the app's bindings need none. */
public interface DataBindingComponent {
}
