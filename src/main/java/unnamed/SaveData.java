package unnamed;

public final class SaveData {

	int count;
	int kind;
	public Page items[];
	ShortRect grid[][];
	public Section levels[];
	ShortReader settings;

	public SaveData() {
		settings = new ShortReader();
		new FrameCounters();
		new FrameCounters();
	}
}
