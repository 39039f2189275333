#!/usr/bin/env python3
"""Stand-in for the news servers that the app calls: the feeds and tags (feedhub.example), the post
detail (api.newsapp.example), hot news and search (buddyku.com) and the app's own server
(beritakini.example: the videos list and the read-news reports). Nothing here reaches a real host.

  news_server.py cert DIR   makes DIR/key.pem, DIR/cert.pem (subject alternative names = the names in
                            stubs/hosts) and DIR/truststore.p12 (password changeit) once
  news_server.py serve DIR  answers on 127.0.0.1:443 with that certificate; every request line goes
                            to DIR/requests.log, with the body of a POST after it

Answers are computed from stubs/data/posts.json and videos.json for each request.
"""
import json
import os
import ssl
import subprocess
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def load_posts():
    with open(os.path.join(HERE, "data", "posts.json"), encoding="utf-8") as f:
        data = json.load(f)
    posts = []
    for entry in data["posts"]:
        post = {k: v.format(**entry) if isinstance(v, str) else v for k, v in data["defaults"].items()}
        post.update(entry)
        posts.append(post)
    return sorted(posts, key=lambda p: p["content_date"], reverse=True)


def page(posts, q):
    start = int(q.get("start", 0))
    return {"values": posts[start:start + int(q.get("limit", 20))]}


def answer(path, q):
    """Returns (status, body) for a GET."""
    posts = load_posts()
    if path == "/api/content/v2/home-new":
        if "category_id" in q:
            posts = [p for p in posts if p["category_id"] == q["category_id"]]
        return 200, page(posts, q)
    if path == "/api/tag/tag/latest":
        return 200, page([p for p in posts if any(t["tag_slug"] == q.get("topic") for t in p["tagging"])], q)
    if path == "/api/content/hotnews":
        return 200, page(sorted(posts, key=lambda p: p["views"], reverse=True), q)
    if path == "/api/search/v2/buddyku/search":
        word = q.get("search", "").lower()
        return 200, page([p for p in posts if word in p["content_title"].lower()], q)
    if path == "/api/content/detail":
        found = [p for p in posts if p["content_id"] == q.get("content_id")]
        return (200, {"values": found}) if found else (404, {"error": "not found"})
    if path == "/get_request.php" and "kurio_shorts" in q:
        with open(os.path.join(HERE, "data", "videos.json"), encoding="utf-8") as f:
            return 200, json.load(f)
    return 404, {"error": "not found"}


class Handler(BaseHTTPRequestHandler):
    def record(self, line):
        with open(os.path.join(self.server.dir, "requests.log"), "a", encoding="utf-8") as f:
            f.write(line + "\n")

    def send(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        self.record("GET " + self.headers.get("Host", "") + self.path)
        if url.path.startswith("/img/"):
            with open(os.path.join(HERE, "data", "photo.png"), "rb") as f:
                return self.send(200, f.read(), "image/png")
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.send(*answer(url.path, q))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8", "replace")
        self.record("POST " + self.headers.get("Host", "") + self.path + " " + body)
        if self.path == "/post_request.php":
            return self.send(200, {"status": "ok"})
        self.send(404, {"error": "not found"})

    def log_message(self, *args):
        pass


def make_cert(directory):
    os.makedirs(directory, exist_ok=True)
    store = os.path.join(directory, "truststore.p12")
    if os.path.exists(store):
        return
    with open(os.path.join(HERE, "hosts"), encoding="utf-8") as f:
        names = [n for line in f for n in line.split()[1:]]
    key, cert = os.path.join(directory, "key.pem"), os.path.join(directory, "cert.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                    "-subj", "/CN=news server stand-in", "-addext", "subjectAltName=" + ",".join("DNS:" + n for n in names),
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert,
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)


def serve(directory):
    make_cert(directory)
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.dir = directory
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(directory, "cert.pem"), os.path.join(directory, "key.pem"))
    # The handshake happens in each request's thread, so a slow client holds up no other.
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print("news server stand-in on 127.0.0.1:443", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    {"cert": make_cert, "serve": serve}[sys.argv[1]](sys.argv[2])
