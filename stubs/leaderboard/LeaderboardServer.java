/*
 * Stand-in for the game's online leaderboard server, which can't be had.
 * Run: java stubs/leaderboard/LeaderboardServer.java [port] [scoresFile]
 * (defaults 8123 and stubs/leaderboard/scores.txt); listens on 127.0.0.1 only.
 *   GET  /scores  -> 200 text/plain, top 10 rows by score, highest first, "name,score\n" each
 *   anything else -> 404
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LeaderboardServer
{
	record Row(String name, long score)
	{
	}

	private static final List<Row> table = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		Path scoresFile = Path.of(args.length > 1 ? args[1] : "stubs/leaderboard/scores.txt");
		if (Files.exists(scoresFile))
		{
			for (String line : Files.readAllLines(scoresFile, StandardCharsets.UTF_8))
			{
				Row row = parse(line);
				if (row != null)
				{
					table.add(row);
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", LeaderboardServer::handle);
		server.start();
		System.out.println("Leaderboard listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** "name,score" -> Row, or null when blank or malformed. */
	static Row parse(String line)
	{
		String s = line.strip();
		int comma = s.lastIndexOf(',');
		if (comma <= 0 || comma != s.indexOf(','))
		{
			return null;
		}
		String name = s.substring(0, comma).strip();
		try
		{
			long score = Long.parseLong(s.substring(comma + 1).strip());
			return name.isEmpty() ? null : new Row(name, score);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	static void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (path.equals("/scores") && method.equals("GET"))
		{
			StringBuilder body = new StringBuilder();
			table.stream()
					.sorted(Comparator.comparingLong(Row::score).reversed())
					.limit(10)
					.forEach(r -> body.append(r.name()).append(',').append(r.score()).append('\n'));
			send(ex, 200, body.toString());
		}
		else
		{
			send(ex, 404, "Not found");
		}
	}

	static void send(HttpExchange ex, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
