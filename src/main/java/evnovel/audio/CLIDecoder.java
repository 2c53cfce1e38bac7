package evnovel.audio;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A {@link SampleProcessor} that runs an outside decoder program. In its command line
 * <code>%i</code> stands for the input file and <code>%o</code> for a temporary .wav file
 * that the program writes and that is then read as a {@link FileSample}.
 */
public class CLIDecoder implements SampleProcessor {
	private String extension;
	private String commandLine;

	/**
	 * @param extension the extension of the files read, "mp3" or ".mp3"
	 * @throws IllegalArgumentException if %i or %o is missing from the command line
	 */
	public CLIDecoder(String extension, String commandLine) {
		if (commandLine.indexOf("%i") == -1 || commandLine.indexOf("%o") == -1) {
			throw new IllegalArgumentException("The command line must contain %i and %o: " + commandLine);
		}
		// Normalised so getAcceptedExtensions always has the leading dot that the file filter
		// matches on.
		this.extension = extension.startsWith(".") ? extension : "." + extension;
		this.commandLine = commandLine;
	}

	public String[] getAcceptedExtensions() {
		return new String[] { extension };
	}

	public String getCommandLine() {
		return commandLine;
	}

	/**
	 * Runs the decoder on the file and reads its output.
	 * 
	 * @throws IOException if the decoder exits with an error or writes no output
	 */
	public Sample process(File file) throws IOException, UnsupportedAudioFileException {
		File output = File.createTempFile("decoded", ".wav");
		// Registered before the delete, so the decoder's output is removed when the JVM exits.
		output.deleteOnExit();
		// Only the unique name is kept, so decoders that refuse to overwrite a file work too.
		output.delete();

		// The placeholders are replaced inside the tokens, so paths with spaces stay one argument.
		String[] command = commandLine.trim().split("\\s+");
		for (int i = 0; i < command.length; i++) {
			// replace substitutes every occurrence, so %i or %o may appear more than once.
			command[i] = command[i].replace("%i", file.getPath()).replace("%o", output.getPath());
		}
		// inheritIO sends the decoder's output to this process's console, so no unread pipe can
		// fill up and block the decoder.
		Process process = new ProcessBuilder(command).inheritIO().start();
		int exitValue;
		try {
			exitValue = process.waitFor();
		} catch (InterruptedException e) {
			// Kills the decoder so it does not outlive the interrupted decode; the interrupt is
			// reported as an InterruptedIOException.
			process.destroy();
			throw new InterruptedIOException("Decoding of " + file + " was interrupted");
		}
		if (exitValue != 0) {
			throw new IOException("Decoder exited with code " + exitValue + " for file " + file);
		}
		// Exit code 0 alone doesn't prove there is output, so an absent or empty file is refused
		// here.
		if (!output.exists() || output.length() == 0) {
			throw new IOException("Decoder wrote no output for file " + file);
		}
		return new FileSample(output);
	}
}
