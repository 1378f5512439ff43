// Stand-in for the trade server, which can't be had here.
//
// Data: stubs/trade.txt (accounts with passwords and funds; the tradable contracts with lot size
// and price step). Prices come from the quote stand-in running in the same process: an order fills
// at once and whole at the opposite price (a buy at the ask, a sell at the bid) when its price
// crosses it (a market order, or one without a price, always does) and waits otherwise; waiting
// orders are matched again every MATCH_MILLIS. Every fill is pushed to the account's connections.
// Funds: equity = funds + closed P/L + floating P/L (at the last price); margin = MARGIN_PCT % of
// the holdings' value at their average price, frozen = MARGIN_PCT % of the waiting opens' value;
// available = equity - margin - frozen. An open needs its margin available, a close needs the
// holding (less the waiting closes on it).
//
// Wire format: the frames of the quote stand-in (TCP, big-endian): int bodyLength, short frameType,
// int requestNo (the reply repeats the request's; 0 on a push), body. The frame type is the STEP
// function number below; the body is a trade frame (the app's trade.data.TradeFrameHead):
//   short sign 0x5354, byte unused 0, byte zip 0, byte crypt 0, byte zipunused 0, short PackageNum 1,
//   short PackageNo 0, int PackageSize, int zipdatasize (both the STEP text's length in bytes),
//   int CheckCode (CRC32 of the STEP text), then the STEP text: UTF-8, records split by '\n', each
//   record's fields written id=value and split by '\u0001'; the ids are the app's STEP_Define.
// A request is one record. A reply starts with a head record: 3 function, 1 code (0 done, -1
// refused), 2 message, 6 the number of records that follow.
//   6011 login     > 61 broker id, 51 account, 58 password   < 51, 74 name; then a record per
//                    market: 54 market, 52 holder account, 161 seat
//   6012 contracts >   < 54 market, 63 code, 64 name, 1001 trade code, 244 lot size, 245 step
//   6013 funds     >   < 99 funds, 97 equity, 93 available, 95 withdrawable, 152 margin,
//                    94 frozen, 101 floating P/L, 102 closed P/L, 345 risk % (margin / equity)
//   6014 holdings  >   < 54, 63, 64, 112 side ('0' long, '1' short), 135 volume, 137 closable,
//                    136 average price, 141 floating P/L
//   6019 orders    >   < 54, 63, 64, 65 order no, 112 ('0' buy, '1' sell), 270 its name, 117 ('0'
//                    open, '1' close, '2' close today), 118 its name, 127 '0', 129 price ("" at
//                    market), 130 volume, 113 filled, 158 cancelled, 156 status ('1' waiting, '3'
//                    filled, '4' cancelled), 157 its name, 159 time, 160 date, 52, 161; newest first
//   6017 fills     >   < 54, 63, 64, 66 fill no, 65, 112, 270, 117, 118, 114 price, 113 volume,
//                    116 time; newest first
//   6021 order     > 54, 63, 112, 117, 127 ('1' market), 129 price, 130 volume, 52, 161   < 65
//   6022 cancel    > 65 order no (54, 63, 52 as sent)
//   6051 fill report, pushed: one fills record
// Any request but login before a login is refused.
// Run alone from the project root (it starts its own quote stand-in too):
//   java -cp target/test-classes standin.TradeServer [port [quotePort]]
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class TradeServer {
	/** The port that the app's assets/defaultConfig.ini names for its broker. */
	public static final int PORT = 9200;
	static final int MARGIN_PCT = 10;
	static final long MATCH_MILLIS = 500;
	static final int LOGIN = 6011, CONTRACTS = 6012, FUNDS = 6013, HOLDINGS = 6014, ORDERS = 6019, FILLS = 6017,
			ORDER = 6021, CANCEL = 6022, FILL_REPORT = 6051;

	static class Contract {
		int market, lot, decimals;
		String code, name, step;
	}

	static class Order {
		int no, volume, filled, cancelled;
		Contract c;
		char side, kp, status;
		double price; // NaN at market
		String time, date, holder, seat;
	}

	static class Holding {
		Contract c;
		char side;
		int volume;
		double average;
	}

	class Account {
		String id, password, name;
		double funds, closedPL;
		List<Order> orders = new ArrayList<>();
		List<Map<Integer, String>> fills = new ArrayList<>();
		List<Holding> holdings = new ArrayList<>();
		List<Client> clients = new ArrayList<>();
	}

	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Contract> contracts = new ArrayList<>();
	private final QuoteServer quote;
	private final ServerSocket server;
	private int orderNo = 1000, fillNo = 5000;

	public TradeServer(int port, File data, QuoteServer quote) throws IOException {
		this.quote = quote;
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(" +");
			if (f[0].equals("A")) {
				Account a = new Account();
				a.id = f[1];
				a.password = f[2];
				a.name = f[3];
				a.funds = Double.parseDouble(f[4]);
				accounts.put(a.id, a);
			} else if (f[0].equals("C")) {
				Contract c = new Contract();
				c.market = Integer.parseInt(f[1]);
				c.code = f[2];
				c.name = f[3];
				c.lot = Integer.parseInt(f[4]);
				c.step = f[5];
				c.decimals = f[5].contains(".") ? f[5].length() - f[5].indexOf('.') - 1 : 0;
				contracts.add(c);
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(this::accept);
		daemon(() -> {
			while (true) {
				try {
					Thread.sleep(MATCH_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (this) {
					for (Account a : accounts.values())
						for (Order o : a.orders)
							if (o.status == '1') match(a, o);
				}
			}
		});
	}

	public TradeServer(int port, QuoteServer quote) throws IOException {
		this(port, new File("stubs/trade.txt"), quote);
	}

	public int port() {
		return server.getLocalPort();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (true) {
			try {
				Client c = new Client(server.accept());
				daemon(c::serve);
			} catch (IOException e) {
				return;
			}
		}
	}

	private Contract contract(String market, String code) {
		for (Contract c : contracts)
			if (String.valueOf(c.market).equals(market) && c.code.equalsIgnoreCase(code)) return c;
		return null;
	}

	/** bid, ask, last of a contract; zeros when the quote stand-in has no such code */
	private double[] prices(Contract c) {
		double[] p = quote.prices(c.market, c.code);
		return p == null ? new double[3] : p;
	}

	private String price(Contract c, double p) {
		return String.format("%." + c.decimals + "f", p);
	}

	private Holding holding(Account a, Contract c, char side) {
		for (Holding h : a.holdings)
			if (h.c == c && h.side == side) return h;
		return null;
	}

	/** the holding an order closes: a buy closes the short, a sell the long */
	private Holding closes(Account a, Order o) {
		return holding(a, o.c, o.side == '0' ? '1' : '0');
	}

	/** a holding's volume less the waiting closes on it */
	private int closable(Account a, Holding h) {
		int n = h.volume;
		for (Order o : a.orders)
			if (o.status == '1' && o.kp != '0' && closes(a, o) == h) n -= o.volume;
		return n;
	}

	private double floating(Holding h) {
		double last = prices(h.c)[2];
		return last == 0 ? 0 : (last - h.average) * h.volume * h.c.lot * (h.side == '0' ? 1 : -1);
	}

	/** funds: equity, margin, frozen, floating */
	private double[] funds(Account a) {
		double margin = 0, frozen = 0, floating = 0;
		for (Holding h : a.holdings) {
			margin += h.average * h.volume * h.c.lot * MARGIN_PCT / 100;
			floating += floating(h);
		}
		for (Order o : a.orders)
			if (o.status == '1' && o.kp == '0' && !Double.isNaN(o.price)) frozen += o.price * o.volume * o.c.lot * MARGIN_PCT / 100;
		return new double[] { a.funds + a.closedPL + floating, margin, frozen, floating };
	}

	/** Fills o whole at the opposite price if its price crosses it; true if it filled. */
	private boolean match(Account a, Order o) {
		double[] p = prices(o.c);
		double opposite = o.side == '0' ? p[1] : p[0];
		if (opposite == 0 || !(Double.isNaN(o.price) || (o.side == '0' ? o.price >= opposite : o.price <= opposite)))
			return false;
		if (o.kp == '0') {
			Holding h = holding(a, o.c, o.side);
			if (h == null) {
				h = new Holding();
				h.c = o.c;
				h.side = o.side;
				a.holdings.add(h);
			}
			h.average = (h.average * h.volume + opposite * o.volume) / (h.volume + o.volume);
			h.volume += o.volume;
		} else {
			Holding h = closes(a, o);
			a.closedPL += (opposite - h.average) * o.volume * o.c.lot * (h.side == '0' ? 1 : -1);
			h.volume -= o.volume;
			if (h.volume == 0) a.holdings.remove(h);
		}
		o.filled = o.volume;
		o.status = '3';
		Map<Integer, String> fill = record(o);
		fill.put(66, String.valueOf(++fillNo));
		fill.put(114, price(o.c, opposite));
		fill.put(113, String.valueOf(o.volume));
		fill.put(116, now("HH:mm:ss"));
		a.fills.add(0, fill);
		List<Map<Integer, String>> push = new ArrayList<>();
		push.add(fill);
		for (Client c : new ArrayList<>(a.clients))
			c.reply(FILL_REPORT, 0, 0, "成交回报", push);
		System.out.println("trade stand-in: fill " + o.no + " " + o.c.code + " " + o.volume + " at " + opposite);
		return true;
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** the fields an order and its fills share */
	private Map<Integer, String> record(Order o) {
		Map<Integer, String> r = new LinkedHashMap<>();
		r.put(54, String.valueOf(o.c.market));
		r.put(63, o.c.code);
		r.put(64, o.c.name);
		r.put(65, String.valueOf(o.no));
		r.put(112, String.valueOf(o.side));
		r.put(270, o.side == '0' ? "买入" : "卖出");
		r.put(117, String.valueOf(o.kp));
		r.put(118, o.kp == '0' ? "开仓" : o.kp == '1' ? "平仓" : "平今");
		return r;
	}

	private static String status(char s) {
		return s == '1' ? "已报" : s == '3' ? "全部成交" : "已撤单";
	}

	class Client {
		final Socket socket;
		final DataOutputStream out;
		Account account;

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
					DataInputStream b = new DataInputStream(new java.io.ByteArrayInputStream(body));
					b.skipBytes(10);
					byte[] text = new byte[b.readInt()];
					b.readInt();
					b.readInt();
					b.readFully(text);
					Map<Integer, String> request = new LinkedHashMap<>();
					for (String field : new String(text, StandardCharsets.UTF_8).split("\n")[0].split("\u0001")) {
						int eq = field.indexOf('=');
						if (eq > 0) request.put(Integer.parseInt(field.substring(0, eq)), field.substring(eq + 1));
					}
					synchronized (TradeServer.this) {
						answer(type, no, request);
					}
				}
			} catch (IOException e) {
				synchronized (TradeServer.this) {
					if (account != null) account.clients.remove(this);
				}
			}
		}

		private void answer(int type, int no, Map<Integer, String> q) {
			List<Map<Integer, String>> records = new ArrayList<>();
			if (type == LOGIN) {
				Account a = accounts.get(q.getOrDefault(51, ""));
				if (a == null || !a.password.equals(q.get(58))) {
					System.out.println("trade stand-in: login " + q.get(51) + " refused");
					reply(type, no, -1, a == null ? "资金账号不存在" : "交易密码错误", records);
					return;
				}
				if (account != null) account.clients.remove(this);
				account = a;
				a.clients.add(this);
				System.out.println("trade stand-in: login " + a.id);
				Map<Integer, String> r = new LinkedHashMap<>();
				r.put(51, a.id);
				r.put(74, a.name);
				records.add(r);
				for (int market : new int[] { 2000, 2100, 2200, 2300 }) {
					r = new LinkedHashMap<>();
					r.put(54, String.valueOf(market));
					r.put(52, a.id + market);
					r.put(161, "S" + market);
					records.add(r);
				}
				reply(type, no, 0, "登录成功", records);
				return;
			}
			Account a = account;
			if (a == null) {
				reply(type, no, -1, "请先登录", records);
				return;
			}
			if (type == CONTRACTS) {
				for (Contract c : contracts) {
					Map<Integer, String> r = new LinkedHashMap<>();
					r.put(54, String.valueOf(c.market));
					r.put(63, c.code);
					r.put(64, c.name);
					r.put(1001, c.code);
					r.put(244, String.valueOf(c.lot));
					r.put(245, c.step);
					records.add(r);
				}
			} else if (type == FUNDS) {
				double[] f = funds(a);
				double available = f[0] - f[1] - f[2];
				Map<Integer, String> r = new LinkedHashMap<>();
				r.put(99, String.format("%.2f", a.funds));
				r.put(97, String.format("%.2f", f[0]));
				r.put(93, String.format("%.2f", available));
				r.put(95, String.format("%.2f", Math.max(available, 0)));
				r.put(152, String.format("%.2f", f[1]));
				r.put(94, String.format("%.2f", f[2]));
				r.put(101, String.format("%.2f", f[3]));
				r.put(102, String.format("%.2f", a.closedPL));
				r.put(345, String.format("%.2f", f[0] > 0 ? f[1] * 100 / f[0] : 0));
				records.add(r);
			} else if (type == HOLDINGS) {
				for (Holding h : a.holdings) {
					Map<Integer, String> r = new LinkedHashMap<>();
					r.put(54, String.valueOf(h.c.market));
					r.put(63, h.c.code);
					r.put(64, h.c.name);
					r.put(112, String.valueOf(h.side));
					r.put(135, String.valueOf(h.volume));
					r.put(137, String.valueOf(closable(a, h)));
					r.put(136, price(h.c, h.average));
					r.put(141, String.format("%.2f", floating(h)));
					records.add(r);
				}
			} else if (type == ORDERS) {
				for (int i = a.orders.size() - 1; i >= 0; i--) {
					Order o = a.orders.get(i);
					Map<Integer, String> r = record(o);
					r.put(127, "0");
					r.put(129, Double.isNaN(o.price) ? "" : price(o.c, o.price));
					r.put(130, String.valueOf(o.volume));
					r.put(113, String.valueOf(o.filled));
					r.put(158, String.valueOf(o.cancelled));
					r.put(156, String.valueOf(o.status));
					r.put(157, status(o.status));
					r.put(159, o.time);
					r.put(160, o.date);
					r.put(52, o.holder);
					r.put(161, o.seat);
					records.add(r);
				}
			} else if (type == FILLS) {
				records.addAll(a.fills);
			} else if (type == ORDER) {
				order(a, no, q);
				return;
			} else if (type == CANCEL) {
				Order o = null;
				for (Order x : a.orders)
					if (String.valueOf(x.no).equals(q.get(65))) o = x;
				if (o == null || o.status != '1') {
					reply(type, no, -1, o == null ? "委托不存在" : "该委托" + status(o.status) + "，不能撤单", records);
					return;
				}
				o.status = '4';
				o.cancelled = o.volume;
				System.out.println("trade stand-in: cancel " + o.no);
				reply(type, no, 0, "撤单成功", records);
				return;
			} else {
				reply(type, no, -1, "不支持的功能", records);
				return;
			}
			reply(type, no, 0, "", records);
		}

		private void order(Account a, int no, Map<Integer, String> q) {
			List<Map<Integer, String>> records = new ArrayList<>();
			Order o = new Order();
			o.c = contract(q.getOrDefault(54, ""), q.getOrDefault(63, ""));
			o.side = q.getOrDefault(112, "0").charAt(0);
			o.kp = q.getOrDefault(117, "0").charAt(0);
			String p = q.getOrDefault(129, "");
			o.price = "1".equals(q.get(127)) || p.isEmpty() ? Double.NaN : Double.parseDouble(p);
			o.volume = (int) Double.parseDouble(q.getOrDefault(130, "0").isEmpty() ? "0" : q.get(130));
			String refused = null;
			if (o.c == null) {
				refused = "该合约不能交易";
			} else if (o.volume <= 0) {
				refused = "委托数量错误";
			} else if (o.kp != '0') {
				Holding h = closes(a, o);
				if (h == null || closable(a, h) < o.volume) refused = "可平仓数量不足";
			} else {
				double[] f = funds(a), pr = prices(o.c);
				double at = Double.isNaN(o.price) ? (o.side == '0' ? pr[1] : pr[0]) : o.price;
				if (at * o.volume * o.c.lot * MARGIN_PCT / 100 > f[0] - f[1] - f[2]) refused = "可用资金不足";
			}
			if (refused != null) {
				System.out.println("trade stand-in: order refused: " + refused);
				reply(ORDER, no, -1, refused, records);
				return;
			}
			o.no = ++orderNo;
			o.status = '1';
			o.time = now("HH:mm:ss");
			o.date = now("yyyyMMdd");
			o.holder = q.getOrDefault(52, "");
			o.seat = q.getOrDefault(161, "");
			a.orders.add(o);
			Map<Integer, String> r = new LinkedHashMap<>();
			r.put(65, String.valueOf(o.no));
			records.add(r);
			System.out.println("trade stand-in: order " + o.no + " " + o.c.code + " " + o.side + o.kp + " " + o.volume + " at " + p);
			reply(ORDER, no, 0, "委托已受理", records);
			match(a, o);
		}

		synchronized void reply(int type, int no, int code, String msg, List<Map<Integer, String>> records) {
			StringBuilder text = new StringBuilder();
			text.append("3=").append(type).append("\u00011=").append(code).append("\u00012=").append(msg)
					.append("\u00016=").append(records.size());
			for (Map<Integer, String> r : records) {
				text.append('\n');
				String sep = "";
				for (Map.Entry<Integer, String> e : r.entrySet()) {
					text.append(sep).append(e.getKey()).append('=').append(e.getValue());
					sep = "\u0001";
				}
			}
			byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
			CRC32 crc = new CRC32();
			crc.update(data);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream b = new DataOutputStream(bytes);
				b.writeShort(0x5354);
				b.writeInt(0);
				b.writeShort(1);
				b.writeShort(0);
				b.writeInt(data.length);
				b.writeInt(data.length);
				b.writeInt((int) crc.getValue());
				b.write(data);
				out.writeInt(bytes.size());
				out.writeShort(type);
				out.writeInt(no);
				bytes.writeTo(out);
				out.flush();
			} catch (IOException e) {
				// the reader sees the closed connection
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		int quotePort = args.length > 1 ? Integer.parseInt(args[1]) : QuoteServer.PORT;
		QuoteServer quote = new QuoteServer(quotePort);
		System.out.println("quote stand-in on 127.0.0.1:" + quote.port());
		System.out.println("trade stand-in on 127.0.0.1:" + new TradeServer(port, quote).port());
		Thread.currentThread().join();
	}
}
