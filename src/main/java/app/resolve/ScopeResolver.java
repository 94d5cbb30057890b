/*
 * Contract for listing the functions, properties, nested classes and constructors of a descriptor.
 */
package app.resolve;

import java.util.Collection;

public interface ScopeResolver {

    Collection getFunctions(R3.e_2 descriptor);

    Collection getProperties(R3.e_2 descriptor);

    Collection getNestedClasses(p4.f_2 name, R3.e_2 descriptor);

    Collection getConstructors(R3.e_2 descriptor);
}
