/*
 * Manages seven media player slots through the javax.microedition.media API. load builds and
 * realizes a player for a slot from a resource. play only marks a slot as pending after a priority
 * check. run, under the same lock, starts the pending slot and makes it the active player. stopAll
 * is final: afterwards load does nothing and isPlaying reports false. Playback also needs the
 * host's soundEnabled flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable, PlayerListener ,Sound {

	private int currentIndex;
	private int pendingIndex;
	private int[] loopCounts;
	private int[] priorities;
	private int count;
	private int playingIndex;

	private volatile boolean stopped;
	private int volume = 100;

	private BaseCanvas host;
	private Player activePlayer;
	
	private Player[] players;

	/**
	 * The slot count is fixed at 7, and the player registers itself on the host.
	 */
	public SoundPlayer(BaseCanvas host,int c) {

		this.host = host;
		this.pendingIndex = -1;
		this.currentIndex = -1;
		this.count = 7;
		this.loopCounts = new int[count];
		this.priorities = new int[count];
		this.players = new Player[count];
		playingIndex = -1;
		host.soundPlayer= this;

	}

	public synchronized void stopAll() {

		if (!stopped) {

			stopped = true;

			releasePlayer(-1);
		}
	}

	private boolean isEnabled() {
		
		this.host.refresh();
		
		if (stopped || !this.host.soundEnabled)
			return false;

		return true;
	}

	public void setEnabled(boolean enabled) {
		if (isEnabled() != enabled) {

				// Any active sound is stopped before the flag flips, whether enabling or
				// disabling.
				stop();
			
			this.host.soundEnabled = enabled;

				this.host.refresh();
		}
	}

	public synchronized void run() {
		int index;
		if (isEnabled() && (index = pendingIndex) >= 0) {
			if (playingIndex >= 0) {
				// A different old slot is only deallocated; the same slot is stopped so it
				// restarts from the beginning.
				if (playingIndex != index) {
					try {
						final Player player = players[playingIndex];
						if (player != null) 
							player.deallocate();
		            } catch (final Throwable t) {}
		         } else {
					stop();
				}
			}
			playingIndex = index;
			// Clearing pendingIndex consumes the request, so each play call starts at most once.
			pendingIndex = -1;
			Player player;
			if (((player = this.players[index]) != null))
			player.deallocate();
			try {
				player.prefetch();
			} catch (final Throwable t) {
				// If prefetch fails the slot stays recorded as playingIndex but never becomes the
				// active player.
				return;
			}
			try 
			{
		        player.setMediaTime(0);
		    }
		    catch (final Throwable t) {}
			player.removePlayerListener(this);
			player.addPlayerListener(this);
			try {
				player.setLoopCount(loopCounts[index]);
			} catch (final Throwable t) {}
			final VolumeControl controlVolume = (VolumeControl) player.getControl("VolumeControl");
			if (controlVolume != null) {
				controlVolume.setLevel(volume);
	        }
			try {
				player.start();
			} catch (final Throwable t) {
				return;
			}
			this.currentIndex = index;
			this.activePlayer = player;
	     }
	}
	
	public synchronized void load(int index, int resourceId, int y, int width) 
	{

		if (!stopped) {

			if (this.players[index] != null)

				releasePlayer(index);

			// Each load resets the slot to loop once with priority 1.
			loopCounts[index] = 1;
			this.priorities[index] = 1;

			// Failures are swallowed; if reading or creating fails the slot stays empty, so
			// isLoaded reports false.
			try {
				final byte[] data = ResourceLoader.readData(resourceId);

				final byte mediaType = ResourceLoader.getType(resourceId);

				// Unknown type codes fall back to MIDI; code 2, for example, gives audio/mpeg.
				String mimeType = (mediaType == 8) ? "audio/x-tone-seq"
						: (mediaType == 1) ? "audio/wav"
								: (mediaType == 2) ? "audio/mpeg"
										: (mediaType == 14) ? "video/3gp"
												: (mediaType == 3) ? "audio/amr"
														: (mediaType == 15) ? "video/3gpp"
																: (mediaType == 16)	? "video/h263-2000"
																		: (mediaType == 19) ? "video/mpeg4"
																				: "audio/midi";

				this.players[index] = Manager
						.createPlayer(new ByteArrayInputStream(data), mimeType);

				this.players[index].realize();
			} catch (final Throwable t) {}
		}
	}

	private synchronized void releasePlayer(int index) {

		// Index -1 means every slot.
		if (index == -1) {

			for (int i = 0; i < count; i++) {

				releasePlayer(i);
			}

			return;
		}

		// A slot that is playing or queued is stopped before its player is closed.
		if (currentIndex == index || pendingIndex == index) {

			stop();
		}

		if (this.players[index] != null) {
	
			if (this.players[index].getState() != Player.CLOSED)

				this.players[index].removePlayerListener(this);
			
			this.players[index].close();
			
			this.players[index] = null;
				
		}


	}

	public synchronized void play(int index) {

		if (isEnabled()) {

			if (this.players[index] != null) {

				// A request replaces a pending one only at equal or higher priority, and is
				// dropped while a started player of higher priority runs; load gives every slot
				// priority 1, so the latest request normally wins.
				if (pendingIndex < 0
						|| priorities[pendingIndex] <= priorities[index]) {

					if (this.activePlayer != null
							&& this.activePlayer.getState() == Player.STARTED
							&& priorities[this.currentIndex] > priorities[index]) {

						return;
					}

					this.pendingIndex = index;
				}
			}
		}
	}

	public synchronized void stop() {

		if (activePlayer != null) {

			try {

				if (activePlayer.getState() == Player.STARTED)

					activePlayer.stop();
			
			} catch (final Throwable t) {}

			activePlayer = null;
		}

		pendingIndex = -1;
		this.currentIndex = -1;
	}

	public boolean isLoaded(int index) {

		if (this.players[index] != null) {

			return true;
		}

		return false;
	}

	public synchronized boolean isPlaying(int index) {
		
		if (index == -1) {

			for (int i = 0; i < count; i++) {

				if (isPlaying(i)) {

					return true;
				}
			}

			return false;
		}

		final Player player;

		if (!stopped && (player = this.players[index]) != null
				&& player.getState() == Player.STARTED) {

			return true;
		}
		return false;
	}

	public void playerUpdate(Player player, String event, Object eventData) {

		if (PlayerListener.DEVICE_AVAILABLE.equals(event)) {

			host.deviceAvailable = true;
		}
	}
}
