package unnamed;

public final class SaveData {

	byte state;
	int index;
	public Page pages[];
	ShortRect rects[][];
	public Section sections[];
	ShortReader reader;

	public SaveData() {
		reader = new ShortReader();
		new FrameCounters();
		new FrameCounters();
	}
}
