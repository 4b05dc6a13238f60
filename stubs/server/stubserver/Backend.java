/*
 * Stand-in for the app's back-end web services (users, pictures, groups, chat rooms and messages), part of the
 * stand-in server for the tests and the start (see SERVER.md). State lives in memory under one lock; seed users
 * come from stubs/data/users.txt.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Backend {

	static final String IMAGES = "http://www.appdev.example/WDM/selbera_new/userimages/";
	static final String YES = "{\"response\":\"yes\"}", NO = "{\"response\":\"no\"}";
	static final String TAKEN = "This e-mail address is already registered";

	static class User {
		int id;
		String first, email, pass, dob = "", gender = "", phone = "", image = "", fb = "", fbPicture, gcm = "";
	}

	static class Room {
		int id;
		String name, image = "";
		final List<User> members = new ArrayList<User>(), present = new ArrayList<User>();
		final List<Msg> msgs = new ArrayList<Msg>();
	}

	static class Msg {
		long id;
		User u;
		String text, type, status, time;
	}

	final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	final TreeMap<Integer, Room> rooms = new TreeMap<Integer, Room>();
	/** userimages/<name> and uploaded_files/<name> */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	long msgSeq;
	int picSeq;

	Backend() throws IOException {
		for (String[] f : StubServer.rows("users.txt")) {
			User u = add(f[1], f[2]);
			u.id = Integer.parseInt(f[0]);
			u.pass = f[3];
			u.phone = f[4];
			u.dob = f[5];
			u.gender = f[6];
			u.image = f[7];
			if (u.image.length() > 0)
				files.put("userimages/" + u.image, StubServer.read(new File(StubServer.DATA + "thumbs", u.image)));
			users.put(u.id, u);
		}
		for (int i = 1; i <= 16; i++)
			room(i);
	}

	synchronized Object[] file(String key) {
		return StubServer.file(key, files.get(key));
	}

	synchronized String call(String f, StubServer.Req r) {
		User u = users.get(StubServer.num(r.get("userid"), -1));
		Room g = rooms.get(StubServer.num(r.get("groupid"), -1));
		if (f.equals("login.php")) {
			User m = byEmail(r.get("email"));
			return m != null && m.pass != null && m.pass.equals(r.get("password")) ? yes(m) : NO;
		} else if (f.equals("facebook_login.php")) {
			String id = r.get("id").trim();
			if (id.length() == 0)
				return NO;
			User m = null;
			for (User x : users.values())
				if (id.equals(x.fb))
					m = x;
			if (m == null)
				m = byEmail(r.get("email"));
			if (m == null) {
				m = add(r.get("username").trim(), r.get("email"));
				users.put(m.id, m);
			}
			m.fb = id;
			m.fbPicture = r.get("image");
			return yes(m);
		} else if (f.equals("user_register.php")) {
			String name = r.get("username").trim(), mail = r.get("emailId").trim(), dob = r.get("birthDate").trim();
			if (name.length() == 0 || mail.length() == 0 || dob.length() == 0 || r.get("password").length() == 0)
				return warn("Please fill in every field");
			if (byEmail(mail) != null)
				return warn(TAKEN);
			User m = add(name, mail);
			m.pass = r.get("password");
			m.dob = dob;
			users.put(m.id, m);
			String p = picture(r, "profileImage", "u" + m.id);
			if (p != null)
				m.image = p;
			return yes(m);
		} else if (f.equals("user_update.php")) {
			if (u == null)
				return warn("Unknown user");
			User other = byEmail(r.get("emailId"));
			if (other != null && other != u)
				return warn(TAKEN);
			u.first = value(r, "username", u.first);
			u.dob = value(r, "birthDate", u.dob);
			u.gender = value(r, "gender", u.gender);
			u.email = value(r, "emailId", u.email).toLowerCase(Locale.ROOT);
			if (r.get("password").length() > 0)
				u.pass = r.get("password");
			String p = picture(r, "profileImage", "u" + u.id);
			if (p != null)
				u.image = p;
			return yes(u);
		} else if (f.equals("emailexist.php"))
			return byEmail(r.get("emailId")) != null ? YES : NO;
		else if (f.equals("update_phoneno.php")) {
			String phone = r.get("phone_no").trim();
			if (u == null || phone.length() == 0)
				return NO;
			for (User x : users.values())
				if (x != u && match(x.phone, phone))
					return "{\"response\":\"This number is already registered to another account\"}";
			u.phone = phone;
			return "{\"response\":\"yes\",\"phone_no\":" + StubServer.q(phone) + "}";
		} else if (f.equals("contactverify.php")) {
			List<String> numbers = new ArrayList<String>();
			Matcher m = Pattern.compile("\"contact_number\"\\s*:\\s*\"?([^\",}]*)").matcher(text(r.raw));
			while (m.find())
				numbers.add(m.group(1));
			StringBuilder b = new StringBuilder();
			for (User x : users.values())
				for (String n : numbers)
					if (match(x.phone, n)) {
						b.append(b.length() > 0 ? "," : "").append(StubServer.o("id", "" + x.id, "username", x.first, "phone_no", x.phone));
						break;
					}
			return "{\"response\":\"" + (b.length() > 0 ? "yes" : "no") + "\",\"detail\":[" + b + "]}";
		} else if (f.equals("userdetails.php"))
			return u == null ? "{\"response\":\"no\",\"detail\":[]}" : "{\"response\":\"yes\",\"detail\":["
					+ StubServer.o("id", "" + u.id, "username", u.first, "gender", u.gender, "dob", u.dob, "telephone",
							u.phone, "userimage", url(u.image)) + "]}";
		else if (f.equals("update_gcm_id.php")) {
			if (u == null)
				return NO;
			u.gcm = r.get("gcm_id").length() > 0 ? r.get("gcm_id") : r.get("regId");
			return YES;
		} else if (f.equals("unregister_user_gcm.php")) {
			if (u != null)
				u.gcm = "";
			return YES;
		} else if (f.equals("groupcreation.php")) {
			String name = r.get("groupname").trim();
			if (u == null || name.length() == 0)
				return NO;
			Room n = room(Math.max(1001, rooms.lastKey() + 1));
			n.name = name;
			n.members.add(u);
			Matcher m = Pattern.compile("\\d+").matcher(r.get("memberslist"));
			while (m.find()) {
				User x = users.get(StubServer.num(m.group(), -1));
				if (x != null && !n.members.contains(x))
					n.members.add(x);
			}
			String p = picture(r, "groupimage", "g" + n.id);
			if (p != null)
				n.image = p;
			return "{\"response\":\"yes\",\"detail\":["
					+ StubServer.o("id", "" + n.id, "groupname", n.name, "groupimage", url(n.image)) + "]}";
		} else if (f.equals("allgrouplistbyuser.php")) {
			StringBuilder b = new StringBuilder();
			for (Room x : rooms.values())
				if (x.members.contains(u))
					b.append(b.length() > 0 ? "," : "").append(
							StubServer.o("group_id", "" + x.id, "group_name", x.name, "groupimage", url(x.image)));
			return "{\"detail\":[" + b + "]}";
		} else if (f.equals("testing_chatonline.php") || f.equals("refreshgrouplist.php")) {
			StringBuilder b = new StringBuilder();
			if (u == null || g == null)
				return "{\"detail\":[]}";
			if (f.startsWith("testing") && !g.present.contains(u)) {
				g.present.add(u);
				message(g, u, u.first + " joined the room", "1", "true");
			}
			for (User x : g.present)
				if (x != u)
					b.append(b.length() > 0 ? "," : "").append(
							StubServer.o("id", "" + x.id, "username", x.first, "userimage", url(x.image)));
			return "{\"detail\":[" + b + "]}";
		} else if (f.equals("chatinsert.php")) {
			String type = r.get("type").trim(), text = r.get("msg");
			byte[] d = r.file.get("msg");
			if (d != null && d.length == 0)
				d = null;
			if (u == null || g == null || !type.matches("[1-6]") || (d == null && text.length() == 0))
				return "no";
			Msg m = message(g, u, text, type, "false");
			if (d != null) {
				m.text = m.id + "_" + r.fname.get("msg").replaceAll("[^A-Za-z0-9._-]", "_");
				files.put("uploaded_files/" + m.text, d);
			}
			return "inserted";
		} else if (f.equals("chatselect.php")) {
			long after = 0;
			try {
				after = Long.parseLong(r.get("chatmsgid").trim());
			} catch (NumberFormatException e) {
			}
			StringBuilder b = new StringBuilder();
			if (g != null)
				for (Msg m : g.msgs)
					if (m.id > after)
						b.append(b.length() > 0 ? "," : "").append(StubServer.o("id", "" + m.u.id, "username", m.u.first,
								"message", m.text, "datetime", m.time, "msgid", "" + m.id, "message_type", m.type,
								"userimage", url(m.u.image), "chat_status", m.status));
			return "{\"detail\":[" + b + "]}";
		} else if (f.equals("chatlogout.php")) {
			if (u == null || g == null || !g.present.remove(u))
				return "no";
			message(g, u, u.first + " left the room", "1", "true");
			return "chatloggedout";
		}
		return null;
	}

	/** A user with the next id, not yet listed. */
	User add(String name, String mail) {
		User u = new User();
		u.id = users.isEmpty() ? 1 : users.lastKey() + 1;
		u.first = name;
		u.email = mail.trim().toLowerCase(Locale.ROOT);
		return u;
	}

	Room room(int id) {
		Room g = new Room();
		g.id = id;
		rooms.put(id, g);
		return g;
	}

	Msg message(Room g, User u, String text, String type, String status) {
		Msg m = new Msg();
		m.id = ++msgSeq;
		m.u = u;
		m.text = text;
		m.type = type;
		m.status = status;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		g.msgs.add(m);
		return m;
	}

	User byEmail(String mail) {
		mail = mail.trim();
		for (User x : users.values())
			if (mail.length() > 0 && mail.equalsIgnoreCase(x.email))
				return x;
		return null;
	}

	/** Stores an uploaded picture under a fresh name and returns it, or null when none was sent. */
	String picture(StubServer.Req r, String part, String prefix) {
		byte[] d = r.file.get(part);
		if (d == null || d.length == 0)
			return null;
		String n = r.fname.get(part), ext = n.substring(n.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
		String name = prefix + "_" + ++picSeq + "." + (n.indexOf('.') < 0 || ext.length() == 0 ? "jpg" : ext.toLowerCase(Locale.ROOT));
		files.put("userimages/" + name, d);
		return name;
	}

	static String value(StubServer.Req r, String k, String old) {
		String v = r.get(k).trim();
		return v.length() > 0 ? v : old;
	}

	/** Same number when the digits agree in the last 9, or in full when either has fewer. */
	static boolean match(String a, String b) {
		a = a.replaceAll("\\D", "");
		b = b.replaceAll("\\D", "");
		if (a.length() == 0 || b.length() == 0)
			return false;
		return a.length() < 9 || b.length() < 9 ? a.equals(b) : a.endsWith(b.substring(b.length() - 9));
	}

	static String url(String image) {
		return image.length() == 0 ? "" : IMAGES + image;
	}

	static String yes(User u) {
		return "{\"response\":\"yes\",\"detail\":[" + StubServer.o("id", "" + u.id, "firstname", u.first, "userimage",
				url(u.image), "imagename", u.image, "phone_no", u.phone) + "]}";
	}

	static String warn(String w) {
		return "{\"response\":\"no\",\"warning\":" + StubServer.q(w) + "}";
	}

	static String text(byte[] b) {
		try {
			return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, Charset.forName("ISO-8859-1"));
		}
	}
}
