/*
 * Stand-in for the data binding runtime's DataBindingComponent (the runtime is not served on Maven
 * Central). The app's binding adapters are all static, so the component carries no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
