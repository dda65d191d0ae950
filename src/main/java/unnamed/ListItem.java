/*
 * Entry type of AppConfig2.listCache. Nothing reads or fills the cache yet, so the entry has no
 * fields.
 */
package unnamed;

public class ListItem {
}
