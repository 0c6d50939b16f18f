package android.databinding;

/**
 * Data binding's generated component interface. The app declares no binding adapters of its own,
 * so it has no members.
 */
public interface DataBindingComponent {
}
