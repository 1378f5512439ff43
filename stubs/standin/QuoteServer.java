// Stand-in for the quote server, which can't be had here.
//
// Data: stubs/quote.txt (markets with their groups and trading sessions, instruments, accounts,
// the newest app version). Each instrument follows a deterministic simulated price path (seeded by
// its code) that moves one step every tick from the server's start; every quote is computed from
// the steps so far. STEPS_PER_MINUTE steps make one minute of simulated trading time; the minutes of
// a day are its group's sessions in the data file's order. The path has HISTORY_DAYS weekdays before
// today (walked back from the pre-close); today starts TODAY_MINUTES minutes in; when a day's minutes
// are used up the next weekday starts (pre-close = last, pre-settlement = the day's average). The
// minutes (open, high, low, close, volume, the day's average so far) give the time-share and K-lines.
//
// Wire format: TCP, big-endian (java.io.DataOutput). Every frame, both ways:
//   int bodyLength, short frameType, int requestNo (the reply repeats the request's), body
// Strings are writeUTF. Prices are ints: price x PriceRate, PriceRate = 10^decimals (code table).
//   180 login       > int version, UTF user, UTF password, byte loginType, UTF jgId
//                   < byte ok (1, or 0 refused), UTF message, UTF newestVersion, UTF updateUrl,
//                     UTF updateMessage
//   181 market info > (empty)
//                   < short markets, each: short id, UTF name, short groups, each: UTF code,
//                     UTF name, short flag, short sessions, each: short start HHMM, short end HHMM
//   182 code table  > short market
//                   < short market, short items, each: UTF code, UTF name, short group (its offset
//                     in the market's groups), UTF groupCode, UTF extCode, short decimals,
//                     int priceRate, int volUnit (lot size), short groupFlag
//   184 multi-code push > short count, count x (short market, UTF code); replaces the connection's
//                     subscription, count 0 ends it (no reply)
//                   < at once and after every tick (each tick changes the quotes): short count,
//                     count x (short market, UTF code, int time HHMMSS, int preClose, int preSettle,
//                     int open, int high, int low, int last, int average, int bid, int ask,
//                     int limitUp, int limitDown, long volume, double amount, long bidVolume,
//                     long askVolume, long innerVolume, long outerVolume, long openInterest);
//                     unknown codes are left out; time is the simulated minute's end, HHMM00
//   185 time-share  > short market, UTF code
//                   < short market, UTF code, short count, count x (int time HHMM (the minute's
//                     end), int price (its last), int average (of the day so far), int volume (of the
//                     minute));
//                     one point a minute of today so far, count 0 for an unknown code
//   186 K-line      > short market, UTF code, short period (0 day, 1 one minute, 2 five minutes,
//                     3 sixty minutes), short count
//                   < short market, UTF code, short period, short count, count x (int date yyyymmdd,
//                     int time HHMM (the bar's last minute's end; 0 for day bars), int open, int high,
//                     int low, int close, long volume); the newest count bars, oldest first. Bars
//                     count a day's trading minutes from its first (a 60-minute bar may span a
//                     session break); a day's last bar may be short; today's bar grows.
// Run alone from the project root: java -cp target/test-classes standin.QuoteServer [port [tickMillis]]
package standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuoteServer {
	/** The port that the app's assets/defaultConfig.ini names. */
	public static final int PORT = 9100;
	static final int HISTORY_DAYS = 150, TODAY_MINUTES = 120, STEPS_PER_MINUTE = 10;
	// the fields of a minute
	static final int O = 0, H = 1, L = 2, C = 3, V = 4, A = 5;

	static class Group {
		String code, name;
		int flag, limitPct;
		List<int[]> sessions = new ArrayList<>();
	}

	static class Market {
		int id;
		String name;
		List<Group> groups = new ArrayList<>();
		List<Instrument> items = new ArrayList<>();
	}

	static class Instrument {
		int market, group, decimals, rate, tick, lot, preClose, preSettle, limitUp, limitDown;
		String code, name;
		Group g;
		Random path;
		int open, high, low, last, bidVol, askVol;
		long volume, inner, outer, oi, amountUnits;
		double amount;
		// every minute's fields m[O..A][minute] (n so far, today's from dayStart); perDay minutes a day;
		// steps of the last minute so far
		int[][] m = new int[6][];
		int n, dayStart, perDay, steps;
		List<LocalDate> dates = new ArrayList<>();

		/**
		 * One step of the path: a move of -2..2 ticks within the limits and a trade of 1..20 lots; a new
		 * minute first when the last one has its steps, and a new day when today's minutes are used up.
		 */
		void step() {
			if (steps == STEPS_PER_MINUTE) {
				steps = 0;
				if (n - dayStart == perDay) newDay();
			}
			int move = path.nextInt(5) - 2, vol = 1 + path.nextInt(20);
			if (volume == 0) {
				last = open = high = low = clamp(preSettle + tick * (path.nextInt(11) - 5));
				oi = 20000 + path.nextInt(30000);
			} else {
				last = clamp(last + move * tick);
			}
			high = Math.max(high, last);
			low = Math.min(low, last);
			volume += vol;
			amountUnits += (long) vol * last;
			amount += (double) vol * last * lot / rate;
			if (move > 0) outer += vol; else if (move < 0) inner += vol; else { outer += vol / 2; inner += vol - vol / 2; }
			oi += path.nextInt(2 * vol + 1) - vol;
			bidVol = 1 + path.nextInt(50);
			askVol = 1 + path.nextInt(50);
			if (steps++ == 0) {
				if (n == m[0].length)
					for (int f = 0; f < 6; f++)
						m[f] = Arrays.copyOf(m[f], 2 * n);
				m[O][n] = m[H][n] = m[L][n] = last;
				m[V][n++] = 0;
			}
			m[H][n - 1] = Math.max(m[H][n - 1], last);
			m[L][n - 1] = Math.min(m[L][n - 1], last);
			m[C][n - 1] = last;
			m[V][n - 1] += vol;
			m[A][n - 1] = (int) Math.round((double) amountUnits / volume);
		}

		void limits() {
			limitUp = (int) ((long) preSettle * (100 + g.limitPct) / 100 / tick * tick);
			limitDown = (int) (((long) preSettle * (100 - g.limitPct) + 100L * tick - 1) / 100 / tick * tick);
		}

		/** The minutes of HISTORY_DAYS weekdays before today, walked back from the pre-close. */
		void history() {
			for (int[] s : g.sessions)
				perDay += minutes(s);
			Random h = new Random(code.hashCode() + 1);
			int len = HISTORY_DAYS * perDay, p = preClose;
			for (int f = 0; f < 6; f++)
				m[f] = new int[len + perDay];
			for (int k = len - 1; k >= 0; k--) {
				m[C][k] = m[H][k] = m[L][k] = p;
				for (int s = 0; s < STEPS_PER_MINUTE; s++) {
					p = s == 0 ? p : Math.max(tick, p - (h.nextInt(5) - 2) * tick);
					m[H][k] = Math.max(m[H][k], p);
					m[L][k] = Math.min(m[L][k], p);
					m[V][k] += 1 + h.nextInt(20);
				}
				m[O][k] = p;
				p = Math.max(tick, p - (h.nextInt(5) - 2) * tick);
			}
			n = dayStart = len;
			steps = STEPS_PER_MINUTE;
			LocalDate d = weekday(LocalDate.now(), -1);
			dates.add(d);
			for (int k = 0; k < HISTORY_DAYS; k++)
				dates.add(0, d = weekday(d.minusDays(1), -1));
		}

		/** The next weekday: the last price and the day's average are its pre-close and pre-settlement. */
		void newDay() {
			preClose = last;
			preSettle = (int) Math.round((double) amountUnits / volume / tick) * tick;
			limits();
			volume = inner = outer = amountUnits = 0;
			amount = 0;
			dayStart = n;
			dates.add(weekday(dates.get(dates.size() - 1).plusDays(1), 1));
		}

		/** HHMM at the end of minute m of a day */
		int timeOf(int m) {
			for (int[] s : g.sessions) {
				if (m < minutes(s)) {
					int t = s[0] / 100 * 60 + s[0] % 100 + m + 1;
					return t / 60 % 24 * 100 + t % 60;
				}
				m -= minutes(s);
			}
			return 0;
		}

		int date(int day) {
			LocalDate d = dates.get(day);
			return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
		}

		static int minutes(int[] s) {
			return (s[1] / 100 * 60 + s[1] % 100 - s[0] / 100 * 60 - s[0] % 100 + 1440) % 1440;
		}

		static LocalDate weekday(LocalDate d, int direction) {
			while (d.getDayOfWeek().getValue() > 5)
				d = d.plusDays(direction);
			return d;
		}

		int clamp(int p) {
			return Math.max(limitDown, Math.min(limitUp, p));
		}
	}

	final Map<Integer, Market> markets = new LinkedHashMap<>();
	final Map<String, String> accounts = new HashMap<>();
	String newestVersion = "", updateUrl = "", updateMessage = "";
	/** While true the prices stand still (no ticks), e.g. for a test that needs a known quote. */
	public volatile boolean held;
	private final ServerSocket server;
	private final List<Client> clients = new ArrayList<>();

	public QuoteServer(int port, File data, long tickMillis) throws IOException {
		load(data);
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(this::accept);
		daemon(() -> {
			while (true) {
				try {
					Thread.sleep(tickMillis);
				} catch (InterruptedException e) {
					return;
				}
				if (!held)
					tick();
			}
		});
	}

	public QuoteServer(int port) throws IOException {
		this(port, new File("stubs/quote.txt"), 1000);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Closes every client's connection, as a restart of the server would. */
	public void dropClients() throws IOException {
		synchronized (clients) {
			for (Client c : clients)
				c.socket.close();
			clients.clear();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void load(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(" +");
			if (f[0].equals("V")) {
				newestVersion = f[1];
				updateUrl = f[2];
				updateMessage = line.substring(line.indexOf(f[2]) + f[2].length()).trim();
			} else if (f[0].equals("U")) {
				accounts.put(f[1], f[2]);
			} else if (f[0].equals("M")) {
				Market m = new Market();
				m.id = Integer.parseInt(f[1]);
				m.name = f[2];
				markets.put(m.id, m);
			} else if (f[0].equals("G")) {
				Group g = new Group();
				g.code = f[2];
				g.name = f[3];
				g.flag = Integer.parseInt(f[4]);
				g.limitPct = Integer.parseInt(f[5]);
				for (String s : f[6].split(","))
					g.sessions.add(new int[] { Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(5)) });
				markets.get(Integer.parseInt(f[1])).groups.add(g);
			} else if (f[0].equals("I")) {
				Market m = markets.get(Integer.parseInt(f[1]));
				Instrument i = new Instrument();
				i.market = m.id;
				i.code = f[2];
				i.name = f[3];
				for (Group g : m.groups)
					if (g.code.equals(f[4])) i.g = g;
				i.group = m.groups.indexOf(i.g);
				i.decimals = Integer.parseInt(f[5]);
				i.rate = (int) Math.pow(10, i.decimals);
				i.tick = units(f[6], i.rate);
				i.lot = Integer.parseInt(f[7]);
				i.preClose = units(f[8], i.rate);
				i.preSettle = units(f[9], i.rate);
				i.limits();
				i.path = new Random(i.code.hashCode());
				i.history();
				for (int k = 0; k < TODAY_MINUTES * STEPS_PER_MINUTE; k++)
					i.step();
				m.items.add(i);
			}
		}
	}

	private static int units(String price, int rate) {
		return (int) Math.round(Double.parseDouble(price) * rate);
	}

	private Instrument find(int market, String code) {
		Market m = markets.get(market);
		if (m != null)
			for (Instrument i : m.items)
				if (i.code.equalsIgnoreCase(code)) return i;
		return null;
	}

	/** The bid, ask and last price (not units) of an instrument, null for an unknown code. */
	public synchronized double[] prices(int market, String code) {
		Instrument i = find(market, code);
		if (i == null) return null;
		return new double[] { (double) i.clamp(i.last - i.tick) / i.rate, (double) i.clamp(i.last + i.tick) / i.rate,
				(double) i.last / i.rate };
	}

	private void accept() {
		while (true) {
			try {
				Client c = new Client(server.accept());
				synchronized (clients) {
					clients.add(c);
				}
				daemon(c::serve);
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tick() {
		synchronized (this) {
			for (Market m : markets.values())
				for (Instrument i : m.items)
					i.step();
		}
		List<Client> all;
		synchronized (clients) {
			all = new ArrayList<>(clients);
		}
		for (Client c : all)
			c.push(0);
	}

	class Client {
		final Socket socket;
		final DataOutputStream out;
		List<Instrument> subscribed = new ArrayList<>();

		Client(Socket s) throws IOException {
			socket = s;
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		}

		void serve() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					int len = in.readInt(), type = in.readShort(), no = in.readInt();
					byte[] body = new byte[len];
					in.readFully(body);
					answer(type, no, new DataInputStream(new java.io.ByteArrayInputStream(body)));
				}
			} catch (IOException e) {
				synchronized (clients) {
					clients.remove(this);
				}
			}
		}

		private void answer(int type, int no, DataInputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream b = new DataOutputStream(bytes);
			if (type == 180) {
				int version = in.readInt();
				String user = in.readUTF(), password = in.readUTF();
				in.readByte();
				String jgId = in.readUTF();
				boolean ok = password.equals(accounts.get(user));
				System.out.println("quote stand-in: login " + user + " (version " + version + ", jgid " + jgId + ") "
						+ (ok ? "ok" : "refused"));
				b.writeByte(ok ? 1 : 0);
				b.writeUTF(ok ? "登录成功" : "用户名或密码错误");
				b.writeUTF(newestVersion);
				b.writeUTF(updateUrl);
				b.writeUTF(updateMessage);
			} else if (type == 181) {
				b.writeShort(markets.size());
				for (Market m : markets.values()) {
					b.writeShort(m.id);
					b.writeUTF(m.name);
					b.writeShort(m.groups.size());
					for (Group g : m.groups) {
						b.writeUTF(g.code);
						b.writeUTF(g.name);
						b.writeShort(g.flag);
						b.writeShort(g.sessions.size());
						for (int[] s : g.sessions) {
							b.writeShort(s[0]);
							b.writeShort(s[1]);
						}
					}
				}
			} else if (type == 182) {
				Market m = markets.get((int) in.readShort());
				List<Instrument> items = m == null ? new ArrayList<>() : m.items;
				b.writeShort(m == null ? 0 : m.id);
				b.writeShort(items.size());
				for (Instrument i : items) {
					b.writeUTF(i.code);
					b.writeUTF(i.name);
					b.writeShort(i.group);
					b.writeUTF(i.g.code);
					b.writeUTF(i.code);
					b.writeShort(i.decimals);
					b.writeInt(i.rate);
					b.writeInt(i.lot);
					b.writeShort(i.g.flag);
				}
			} else if (type == 184) {
				List<Instrument> list = new ArrayList<>();
				for (int n = in.readShort(); n > 0; n--) {
					Instrument i = find(in.readShort(), in.readUTF());
					if (i != null) list.add(i);
				}
				synchronized (this) {
					subscribed = list;
				}
				System.out.println("quote stand-in: push of " + list.size() + " codes");
				if (!list.isEmpty()) push(no);
				return;
			} else if (type == 185) {
				short market = in.readShort();
				String code = in.readUTF();
				Instrument i = find(market, code);
				b.writeShort(market);
				b.writeUTF(code);
				synchronized (QuoteServer.this) {
					int from = i == null ? 0 : i.dayStart, to = i == null ? 0 : i.n;
					b.writeShort(to - from);
					for (int k = from; k < to; k++) {
						b.writeInt(i.timeOf(k - from));
						b.writeInt(i.m[C][k]);
						b.writeInt(i.m[A][k]);
						b.writeInt(i.m[V][k]);
					}
				}
			} else if (type == 186) {
				short market = in.readShort();
				String code = in.readUTF();
				int period = in.readShort(), count = in.readShort();
				Instrument i = find(market, code);
				ArrayDeque<long[]> bars = new ArrayDeque<>();
				synchronized (QuoteServer.this) {
					int size = i == null ? 1 : new int[] { i.perDay, 1, 5, 60 }[period];
					for (int k = 0; i != null && k < i.n; k++) {
						int minute = k % i.perDay;
						if (minute % size == 0) {
							int time = period == 0 ? 0 : i.timeOf(Math.min(minute + size, i.perDay) - 1);
							bars.add(new long[] { i.date(k / i.perDay), time, i.m[O][k], i.m[H][k], i.m[L][k], 0, 0 });
							if (bars.size() > Math.max(count, 1)) bars.removeFirst();
						}
						long[] bar = bars.getLast();
						bar[3] = Math.max(bar[3], i.m[H][k]);
						bar[4] = Math.min(bar[4], i.m[L][k]);
						bar[5] = i.m[C][k];
						bar[6] += i.m[V][k];
					}
				}
				b.writeShort(market);
				b.writeUTF(code);
				b.writeShort(period);
				b.writeShort(bars.size());
				for (long[] bar : bars) {
					for (int f = 0; f < 6; f++)
						b.writeInt((int) bar[f]);
					b.writeLong(bar[6]);
				}
			} else {
				return;
			}
			send(type, no, bytes.toByteArray());
		}

		/** A 184 frame with the subscribed quotes, if there are any. */
		void push(int no) {
			List<Instrument> list;
			synchronized (this) {
				list = subscribed;
			}
			if (list.isEmpty()) return;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream b = new DataOutputStream(bytes);
			try {
				b.writeShort(list.size());
				synchronized (QuoteServer.this) {
					for (Instrument i : list) {
						b.writeShort(i.market);
						b.writeUTF(i.code);
						b.writeInt(i.timeOf(i.n - 1 - i.dayStart) * 100);
						for (int p : new int[] { i.preClose, i.preSettle, i.open, i.high, i.low, i.last,
								(int) Math.round((double) i.amountUnits / i.volume), i.clamp(i.last - i.tick),
								i.clamp(i.last + i.tick), i.limitUp, i.limitDown })
							b.writeInt(p);
						b.writeLong(i.volume);
						b.writeDouble(i.amount);
						b.writeLong(i.bidVol);
						b.writeLong(i.askVol);
						b.writeLong(i.inner);
						b.writeLong(i.outer);
						b.writeLong(i.oi);
					}
				}
				send(184, no, bytes.toByteArray());
			} catch (IOException e) {
				// the reader sees the closed connection
			}
		}

		synchronized void send(int type, int no, byte[] body) throws IOException {
			out.writeInt(body.length);
			out.writeShort(type);
			out.writeInt(no);
			out.write(body);
			out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		long tick = args.length > 1 ? Long.parseLong(args[1]) : 1000;
		System.out.println("quote stand-in on 127.0.0.1:" + new QuoteServer(port, new File("stubs/quote.txt"), tick).port());
		Thread.currentThread().join();
	}
}
