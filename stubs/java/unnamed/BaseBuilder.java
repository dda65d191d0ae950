/*
 * Stand-in for RxHttp's builder base (RxHttp is not served on Maven Central): holds the object that
 * a chained builder B fills.
 */
package unnamed;

public abstract class BaseBuilder<H, B extends BaseBuilder<H, B>> {
    public final H holder;

    public BaseBuilder(H holder) {
        this.holder = holder;
    }
}
