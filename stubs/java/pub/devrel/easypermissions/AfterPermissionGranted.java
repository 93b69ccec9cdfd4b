// Stand-in for EasyPermissions' @AfterPermissionGranted: marks a no-arg method to run once the
// permissions of the given request code are all granted. (Stand-in; the served 3.0.0 is not used.)
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
