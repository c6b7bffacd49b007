/*
 * Holds menu pages, sections, grid rectangles and a settings reader, which the constructor
 * creates.
 */
package unnamed;

public final class MenuResources {

	int count;
	int kind;
	public Page items[];
	ShortRect grid[][];
	public Section levels[];
	ShortReader settings;

	public MenuResources() {
		settings = new ShortReader();
		new FrameCounters();
		new FrameCounters();
	}
}
