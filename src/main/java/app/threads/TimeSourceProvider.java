/*
 * Declares a single accessor through which implementers supply their time source object.
 */
package app.threads;

public interface TimeSourceProvider {

    kotlin.time.a_2 getTimeSource();
}
