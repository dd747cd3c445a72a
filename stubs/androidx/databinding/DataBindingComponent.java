// Stands in for androidx.databinding.DataBindingComponent (data binding runtime, not served here):
// the type the checked-in binding classes pass around; this app has no binding adapters of its own.
package androidx.databinding;

public interface DataBindingComponent {
}
