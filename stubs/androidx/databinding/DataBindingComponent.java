// Stand-in for the interface that the data-binding compiler generates in an app (no Gradle here): the app's
// bindings take it as their binding component. It declares nothing, as the app has no instance binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
