/*
 * Contract for class existence checks, subpackage listing and class lookup by id.
 */
package app.resolve;

import java.util.Collection;

public interface PackageResolver {

    boolean hasClass(p4.c_2 packageFqn, p4.f_2 name);

    Collection getSubpackages(p4.c_2 packageFqn);

    R3.e_2 resolveClass(p4.b_2 classId);
}
