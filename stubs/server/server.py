#!/usr/bin/env python3
"""Stand-in for the app's payment backend, which cannot be had: one program serving every URL the app calls.

It answers on every host the app names (payments, billing, billing-api, paycenter, paygateway, payservice,
service, agent-portal .example; they resolve to one IP through stubs/hosts), http on port 80 and https on 443
of $STUB_IP (default 127.0.0.1), with the certificate in stubs/tls/stub.pem. Paths are matched without case,
whatever the host. Bodies may be JSON (Volley), a JSON array holding one object (JsonArrayRequest) or a form
(Retrofit, StringRequest); query parameters (shhipping_val, cType) are read too. Quiet unless STUB_LOG=1.

Rules (state lives in memory; POST /stub/reset restores the seed, GET /stub/state shows it):
- Every path the app asks for over plain http (not /stub/) is listed in the state's cleartext, for the tests.
- Agents: Id 1 "agent"/"1234" "Example Shop", credit 1000.0, every service on; Id 2 "limited"/"1234" "Small Shop",
  credit 3.0, services 4,5,6,71,109 (mobile bills) and 164 (fawry) off. The centre number is the Id. login sets a
  new random token (unset before). Agents/Create adds sub-agents (next ids, credit 0, owned by their creator).
- Inquiry amount: shhipping_val when given (except utilities 25/232/234, where it is the company id), else from
  the number (Phone/CustomerPhone/Mobile): digits ending "00" -> no bill (0.0; service 1 answers an Error),
  otherwise 10 + (last five digits mod 29001)/100, i.e. 10.00..300.00. ServiceCost = 1 + 1 %, Commission = 0.5 %
  (2 places); EndUserPay = amount + cost; WillBeDeducted = EndUserPay - Commission; LasttCredit = credit - that;
  BalancePayable = credit >= WillBeDeducted. A number ending in 9 has InvoiceIsPending true.
- Payments deduct WillBeDeducted (FinancialTransactions/Add: Amount - Commission; transfers: the amount) and are
  recorded with a new InvoiceId; the reports list them. A switched-off service is refused. PayInvoice with Count
  sells Count cards (digit codes), each an operation: the first at the top level, the rest in CardCollection.
- Lists (cards, new lines, TE Data, donations, utility companies, internet providers and packages, ADSL
  promotions, company invoices, pro-formas, map places) are the constants and seed below; an ordered line, a paid
  company invoice (76) or pro-forma (60) leaves its list.
- Errors: short credit -> Message "NotEnoughtCreditMsg"; bad agent or key -> Message "Invalied SecretKey",
  status "tookeen not found", ["tookeen not found"], "tookeen not found" as a JSON string (getCridet) or
  RequestState "503" (UpgradDowngrad), as each caller checks; subscription calls -> "Invalied Secret Key , Try
  Again Later"; unknown path -> 404; a request the rules cannot read -> 500.
"""
import calendar
import json
import os
import random
import re
import secrets
import ssl
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PEM = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'tls', 'stub.pem')
LOG = os.environ.get('STUB_LOG') == '1'
BAD_KEY, NO_TOKEN, NO_CREDIT = 'Invalied SecretKey', 'tookeen not found', 'NotEnoughtCreditMsg'
BAD_KEY_SUB = 'Invalied Secret Key , Try Again Later'
OFF = ' الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !'
NO_BILLS = 'لاتوجد فواتير مستحقة علي هذا الرقم جرب لاحقا'

# Every service id a screen checks; the names feed privileges, reports and the report notes.
NAMES = {
    1: 'تليفون ارضي', 2: 'انترنت اتصالات', 3: 'انترنت تي اي داتا', 4: 'فودافون', 5: 'اورانج', 6: 'اتصالات',
    7: 'شحن هوا فودافون', 8: 'انترنت لينك', 9: 'انترنت اورانج', 10: 'كروت فودافون', 11: 'جواز سفر',
    12: 'مستخرج سجل تجاري', 13: 'شهادة وفاة مميكنة', 14: 'وثيقة طلاق مميكنة', 15: 'توثيق شهادة ميلاد',
    16: 'بيان نجاح', 17: 'قيد عائلي', 18: 'شهادة ميلاد اول مرة', 19: 'وثيقة زواج مميكنة', 20: 'شهادة ميلاد مميكنة',
    21: 'بطاقة رقم قومي', 22: 'بطاقة رقم قومي تطوير الاسكندرية', 23: 'سمسار الاسكندرية', 24: 'اعلان سمسار',
    25: 'كهرباء', 26: 'شحن هوا فودافون جملة', 27: 'ون كارد', 28: 'بنك الطعام', 29: 'تحيا مصر', 30: 'بيت الزكاة',
    31: 'انترنت اورانج', 34: 'تغيير باقة انترنت', 35: 'جيجات تي اي داتا', 37: 'شحن هوا اورانج', 38: 'شحن هوا وي',
    39: 'شحن هوا اتصالات', 40: 'شحن هوا اورانج جملة', 41: 'شحن هوا اتصالات جملة', 42: 'كروت اورانج',
    43: 'كروت اتصالات', 44: 'كروت وي', 60: 'فاتورة مبدئية', 71: 'فاتورة موبايل', 73: 'اورانج موني',
    74: 'فودافون كاش', 75: 'اتصالات كاش', 76: 'فواتير الشركات', 77: 'تفعيل اورانج موني', 78: 'خط ارضي جديد',
    79: 'بنك مصر', 109: 'وي', 127: 'قنوات', 129: 'انترنت فودافون', 164: 'شحن ماكينة فوري', 169: 'مستشفى الاطفال',
    170: 'مستشفى الاورام', 171: 'معهد الاورام', 172: 'ارض عمار', 173: 'ابو الريش', 174: 'مدينة زويل',
    175: 'مستشفى عين شمس', 176: 'مؤسسة الكبد', 177: 'مؤسسة نور', 178: 'مؤسسة مجدي يعقوب', 179: 'بنك الشفاء',
    180: 'نادي رسالة', 181: 'مصر الخير', 182: 'معهد الاورام حساب خاص', 183: 'تبرعات اخرى', 191: 'شراء خط جديد',
    195: 'انترنت وي', 196: 'انترنت وي يدوي', 204: 'شحن ماكينة امان', 211: 'انترنت الفجر', 216: 'قنوات مشفرة',
    217: 'مصروفات دراسية', 220: 'تأمينات', 232: 'غاز', 234: 'مياه', 236: 'بي تك', 258: 'مصروفات جامعية'}
AIR, CARDS = {7, 37, 38, 39, 26, 40, 41}, {10: '1', 42: '2', 43: '3', 44: '4'}  # card service -> provider id
INTERNET, MOBILE, SCHOOL, UTILITY = {2, 3, 8, 9, 31, 129, 195, 196, 211}, {4, 5, 6, 71, 109}, {217, 258}, {25, 232, 234}
PERSONS = ['احمد محمد علي', 'منى حسن ابراهيم', 'محمود سامي', 'سارة خالد', 'يوسف عادل', 'هدى مصطفى']
CARD_VALUES = ['10', '15', '25', '50', '100']
LINE_PRICE = 50.0
WE_PACKAGES = ['باقة ١٤٠ جيجا - ٢٥٠ جنيه', 'باقة ٢٠٠ جيجا - ٣٥٠ جنيه', 'باقة ٦٠٠ جيجا - ٧٥٠ جنيه']
TE_DATA = [{'Name': 'Extra Quota - 20GB - 34.2', 'value': '34.2'}, {'Name': 'Extra Quota - 50GB - 68.4', 'value': '68.4'},
           {'Name': 'Extra Quota - 100GB - 114.0', 'value': '114.0'}, {'Name': 'Extra Quota - 200GB - 199.5', 'value': '199.5'}]
DONATIONS = [{'Name': 'جمعية رعاية الايتام', 'ServicePrviderId': '184'}, {'Name': 'مستشفى الحروق', 'ServicePrviderId': '185'},
             {'Name': 'صندوق دعم الطلاب', 'ServicePrviderId': '186'}]
COMPANIES = {25: [{'ServiceName': 'شمال القاهرة', 'ServiceId': '2501'}, {'ServiceName': 'الاسكندرية', 'ServiceId': '2502'}],
             232: [{'ServiceName': 'غاز القاهرة', 'ServiceId': '23201'}],
             234: [{'ServiceName': 'مياه الاسكندرية', 'ServiceId': '23401'}, {'ServiceName': 'مياه الجيزة', 'ServiceId': '23402'}]}
PROVIDERS = [{'Id': '1', 'Name': 'وي', 'Notes': 'null'}, {'Id': '2', 'Name': 'اورانج', 'Notes': 'خطوط منزلية فقط'}]
PACKAGES = {'1': [{'Id': '11', 'ServicePackageName': 'Super 140GB', 'Price': '150.0', 'Notes': 'null'},
                  {'Id': '12', 'ServicePackageName': 'Super 250GB', 'Price': '250.0', 'Notes': 'سرعة ٣٠ ميجا'}],
            '2': [{'Id': '21', 'ServicePackageName': 'Home 200GB', 'Price': '200.0', 'Notes': 'null'}]}
PROMOTIONS = [('اختر الباقة', '0', 0.0), ('Super 140GB', '150', 150.0), ('Super 250GB', '250', 250.0), ('Ultra 600GB', '400', 400.0)]
ADSL = {'Adsl_Speed': [{'Key': '30 Mega', 'Value': '30'}, {'Key': '70 Mega', 'Value': '70'}],
        'Adsl_Limitation': [{'Key': '140 GB', 'Value': '140'}, {'Key': '250 GB', 'Value': '250'}],
        'Adsl_Duration': [{'Key': 'شهر', 'Value': '1'}, {'Key': 'ثلاثة شهور', 'Value': '3'}]}


def seed():
    def agent(i, user, name, mobile, credit, off, loc):
        return dict(Id=i, UserName=user, Password='1234', name=name, full=name, mobile=mobile, email=user + '@example.com',
                    national='290010101000' + i.zfill(2), credit=credit, off=off, token=None, parent=None, loc=loc)
    lines = [dict(Id=c + str(i), CompanyType=t, Number=pre + '555500' + c + str(i), company=c)
             for c, t, pre in [('1', 'Vodafone', '010'), ('2', 'Orange', '012'), ('3', 'Etisalat', '011'), ('4', 'WE', '015')]
             for i in range(1, 4)]
    return dict(agents={'1': agent('1', 'agent', 'Example Shop', '01000000001', 1000.0, [], ['31.2001', '29.9187']),
                        '2': agent('2', 'limited', 'Small Shop', '01000000002', 3.0, [4, 5, 6, 71, 109, 164],
                                   ['31.2156', '29.9553'])},
                next_agent=3, ops=[], tickets=[], lines=lines, cleartext=[],
                company_invoices={'01011111111': 150.0, '01022222222': 420.0},
                proformas=[dict(gov='2', phone='23456789', packagenetamount='300.0', packadgename='Super 140GB',
                                packadgeid='11', proformanumber='7001', proformadate='2026-01-15')])


S, LOCK = seed(), threading.Lock()


def fmt(x):
    return str(round(float(x), 2))


def digits(s):
    return re.sub(r'\D', '', str(s or ''))


def bill_of(number):
    d = digits(number)
    return 0.0 if not d or d.endswith('00') else round(10 + int(d[-5:]) % 29001 / 100, 2)


def person(number):
    return PERSONS[sum(map(int, digits(number) or '0')) % len(PERSONS)]


def quote(a, amount):
    """The common money fields of an inquiry for one unit of `amount`."""
    cost, comm = (round(1 + amount * 0.01, 2), round(amount * 0.005, 2)) if amount > 0 else (0.0, 0.0)
    ded = amount + cost - comm
    return dict(AmountInServiceProvider=fmt(amount), ServiceCost=fmt(cost), Commission=fmt(comm),
                EndUserPay=fmt(amount + cost), WillBeDeducted=fmt(ded), LasttCredit=fmt(a['credit'] - ded),
                BalancePayable=a['credit'] >= round(ded, 2)), round(ded, 2), comm


def first(p, *keys):
    return next((str(p[k]) for k in keys if p.get(k) not in (None, '')), '')


def agent(aid=None, tok=None, p=None):
    """The agent whose id and token match (from the body's usual keys unless given), else None."""
    if p is not None:
        aid = aid or first(p, 'AgentId', 'Id', 'usid', 'userid', 'UserId')
        tok = tok or first(p, 'SecretKey', 'tooken', 'Secretkey')
    a = S['agents'].get(str(aid).strip())
    return a if a and a['token'] and a['token'] == tok else None


def err(msg):
    return {'Response': 'Error', 'Message': msg}


def notes(sid, number, name, amount, inv, code):
    n = NAMES.get(sid, 'خدمة')
    if sid in CARDS:
        return 'دفع كارت شحن %s بكود %s' % (n.replace('كروت ', ''), code)
    if 'موني' in n or 'كاش' in n:  # rep_adapter cuts these at '/'
        return '%s لرقم %s/%s' % (n, number, inv)
    if sid in SCHOOL:  # NewReports reads key:value;key:value
        return 'رقم الطالب:%s;المبلغ:%s' % (number, fmt(amount))
    if sid == 1 or sid in INTERNET:
        return 'دفع فاتورة %s لرقم %s:%s' % (n, number, name)
    if sid in MOBILE:
        return 'دفع فاتورة %s لرقم %s' % (n, number)
    return 'دفع %s لرقم %s' % (n, number)


def record(a, sid, number, amount, comm, delta, kind='Payment', name='', code=None, note=None):
    """Moves `delta` on the agent's credit and keeps the operation; returns it."""
    n = len(S['ops']) + 1
    before = a['credit']
    a['credit'] = round(before + delta, 2)
    op = dict(id=str(1000 + n), invoice=str(500000 + n), agent=a['Id'], sid=sid, number=number, name=name,
              amount=amount, commission=comm, delta=round(delta, 2), before=before, after=a['credit'],
              time=datetime.now().strftime('%Y-%m-%d %H:%M:%S'), type=kind, code=code,
              serial=code and ''.join(random.choices('0123456789', k=12)), opnum=code and str(800000 + n))
    op['notes'] = note or notes(sid, number, name, amount, op['invoice'], code)
    S['ops'].append(op)
    return op


def pay(a, sid, number, amount, name='', note=None):
    """A plain payment of `amount` for a service: the inquiry's rule, deducted; returns (op, None) or (None, error)."""
    if sid in a['off']:
        return None, err(OFF)
    if amount <= 0:
        return None, err(NO_BILLS)
    _, ded, comm = quote(a, amount)
    if a['credit'] < ded:
        return None, err(NO_CREDIT)
    return record(a, sid, number, amount, comm, -ded, name=name, note=note), None


def in_range(stamp, frm, to):
    day = datetime.strptime(stamp[:10], '%Y-%m-%d').date()
    for s, ok in ((frm, lambda d: day >= d), (to, lambda d: day <= d)):
        try:
            if s and not ok(datetime.strptime(str(s), '%m-%d-%Y').date()):
                return False
        except ValueError:
            pass
    return True


def report_amount(op):
    return ('-' if op['delta'] < 0 else '') + fmt(abs(op['delta']))


# ---- handlers: each takes the merged parameters and the path groups, returns the JSON to send ----

def login(p):
    a = next((a for a in S['agents'].values() if a['UserName'] == str(p.get('UserName')) and a['Password'] == str(p.get('Password'))), None)
    if not a:
        return {'status': 'wrong user name or password'}
    a['token'] = secrets.token_hex(16)
    return {'status': 'done', 'Id': a['Id'], 'tooken': a['token'], 'namen': a['name'], 'cridet1': a['credit']}


def status_call(fn):
    """Handlers of the servicesapi family: {"status":"tookeen not found"} without a valid Id/usid + tooken."""
    return lambda p, *g: fn(agent(p=p), p, *g) if agent(p=p) else {'status': NO_TOKEN}


def account(a, p):
    return {'cridet1': a['credit']}


def profile(a, p):
    return {'mob': a['mobile'], 'email': a['email'], 'namen': a['name']}


def update_pass(a, p):
    a['Password'] = str(p.get('newpassword', ''))
    return {'status': 'updated'}


def add_ticket(a, p):
    S['tickets'].append(dict(agent=a['Id'], Title=p.get('Title', ''), Des=p.get('Des', ''),
                             Date=datetime.now().strftime('%Y-%m-%d %H:%M:%S')))
    return {'status': 'Done'}


def set_place(a, p):
    a['loc'] = [str(p.get('lut', '')), str(p.get('lang', ''))]
    return {'status': 'done'}


def service_cost(p, token):
    a = agent(first(p, 'usid'), token)
    if not a:
        return {'status': NO_TOKEN}
    q, _, comm = quote(a, float(p.get('Amount') or 0))
    return {'Cost': float(q['ServiceCost']), 'returns': comm}


def get_credit(p, token):
    a = agent(first(p, 'UserId'), token)
    if not a:
        return NO_TOKEN
    return 'Done' if a['credit'] >= float(p.get('Amount') or 0) else 'Not Enough Credit'


def transfer(a, p):
    to, amount = S['agents'].get(first(p, 'resselerid')), float(p.get('amount') or 0)
    if not to or to is a:
        return {'status': 'Agent Not Found'}
    if amount <= 0 or a['credit'] < amount:
        return {'status': NO_CREDIT}
    note = str(p.get('notes') or '')
    record(a, 0, to['Id'], amount, 0.0, -amount, 'Transfer', note='تحويل رصيد الى %s %s' % (to['name'], note))
    record(to, 0, a['Id'], amount, 0.0, amount, 'Transfer', note='تحويل رصيد من %s %s' % (a['name'], note))
    return {'status': 'Done Transformation'}


def array_call(fn):
    return lambda p: fn(agent(p=p), p) if agent(p=p) else [NO_TOKEN]


def agents_report(a, p):
    kind = int(p.get('tybe') or 1)
    return [{'Notes': o['notes'], 'Amount': report_amount(o), 'Time': o['time'], 'Net': fmt(o['after'])}
            for o in S['ops'] if o['agent'] == a['Id'] and in_range(o['time'], p.get('from'), p.get('to'))
            and (kind == 1 or (kind == 2) == (o['delta'] > 0))]


def tickets(a, p):
    return [{k: t[k] for k in ('Title', 'Des', 'Date')} for t in S['tickets']
            if t['agent'] == a['Id'] and in_range(t['Date'], p.get('from'), p.get('to'))]


def places(a, p):
    return [{'p': {'lut': b['loc'][0], 'lang': b['loc'][1]}, 'Name': b['name']} for b in S['agents'].values() if b['loc']]


def key_call(fn, bad=BAD_KEY):
    """Handlers answering Response/Message: the given error without a valid AgentId + SecretKey."""
    return lambda p, *g: fn(agent(p=p), p, *g) if agent(p=p) else err(bad)


def privileges(a, p):
    return {'Response': 'Success', 'Message': 'Success',
            'Privilages': [{'ServiceId': i, 'ServiceName': n, 'TurnOn': i not in a['off']} for i, n in NAMES.items()]}


def inquiry(a, p):
    sid, number = int(p['ServiceId']), first(p, 'Phone', 'CustomerPhone', 'Mobile')
    if sid in a['off']:
        return err(OFF)
    ship = p.get('shhipping_val')
    amount = float(ship) if ship not in (None, '') and sid not in UTILITY else bill_of(number)
    if amount <= 0 and sid == 1:
        return err(NO_BILLS)
    q, _, _ = quote(a, amount)
    today = datetime.now()
    last = calendar.monthrange(today.year, today.month)[1]
    q.update(Response='Success', Message='Success', CustomerName=person(number), NoteTheDateOfPayment=None,
             From=today.strftime('%Y-%m-01'), To=today.strftime('%Y-%m-') + str(last),
             InvoiceIsPending=amount > 0 and digits(number).endswith('9'), NewServiceId=str(sid),
             Packages=WE_PACKAGES if sid == 195 else [])
    return q


def pay_invoice(a, p):
    sid, number = int(p['ServiceId']), first(p, 'Phone', 'CustomerPhone')
    amount = float(p.get('AmountInServiceProvider') or 0)
    if 'Count' not in p:
        op, e = pay(a, sid, number, amount, str(p.get('CustomerName') or person(number)))
        if e:
            return e
        if sid == 76:  # a paid company invoice or pro-forma is no longer pending
            S['company_invoices'].pop(digits(number), None)
        if sid == 60:
            S['proformas'][:] = [f for f in S['proformas'] if not digits(number).endswith(f['phone'])]
        return {'Response': 'Success', 'Message': 'Success', 'InvoiceId': op['invoice']}
    count = int(p['Count'])
    _, ded, comm = quote(a, amount)
    if sid in a['off']:
        return err(OFF)
    if amount <= 0 or count < 1:
        return err('Invalid Amount')
    if a['credit'] < ded * count:
        return err(NO_CREDIT)
    cards = [record(a, sid, number, amount, comm, -ded, code=''.join(random.choices('0123456789', k=14)))
             for _ in range(count)]
    card = lambda o, i: {'Response': 'Success', 'Message': 'Success', 'CardSerial': o['serial'], 'OperationNumber': o['opnum'],
                         'NumberOfCount': str(i), 'InvoiceId': o['invoice'], 'ChargeCode': o['code']}
    # the first card is the top level, the others follow in CardCollection (the app prints both)
    return {'Response': 'Success', 'Message': 'Success', 'ChargeCode': cards[0]['code'], 'CardSerial': cards[0]['serial'],
            'InvoiceId': cards[0]['invoice'], 'CardCollection': [card(o, i + 2) for i, o in enumerate(cards[1:])]}


def financial(a, p):
    sid, total, comm = int(p['ServiceId']), float(p.get('Amount') or 0), float(p.get('Commission') or 0)
    if sid in a['off']:
        return err(OFF)
    if total <= 0:
        return err('Invalid Amount')
    if a['credit'] < total - comm:
        return err(NO_CREDIT)
    op = record(a, sid, first(p, 'Mobile'), total, comm, -(total - comm))
    return {'Response': 'Done', 'Message': 'Done', 'InvoiceId': op['invoice']}


def company_invoice(a, p):
    amount = S['company_invoices'].get(first(p, 'Phone'))
    if amount is None:
        return err('لا توجد فواتير لهذا الرقم')
    q, _, _ = quote(a, amount)
    return dict(q, Response='Success', Message='Success')


def proforma(a, p):
    f = next((f for f in S['proformas'] if f['gov'] == first(p, 'Gov').lstrip('0') and f['phone'] == digits(p.get('Phone'))), None)
    if not f:
        return err('لا توجد فاتورة مبدئية لهذا الرقم')
    q, _, _ = quote(a, float(f['packagenetamount']))
    return {'Response': 'Done', 'Message': 'Done', 'InvoiceDetails': q,
            'CustomerDetails': [{k: v for k, v in f.items() if k not in ('gov', 'phone')}]}


def order_line(a, p):
    line = next((l for l in S['lines'] if l['Id'] == first(p, 'NumberId')), None)
    if not line:
        return err('Number Not Available')
    op, e = pay(a, 191, line['Number'], LINE_PRICE, str(p.get('CustomerName') or ''))
    if e:
        return e
    S['lines'].remove(line)
    return {'Response': 'Success', 'Message': 'Success', 'InvoiceId': op['invoice']}


def new_contract(a, p):
    pk = next((k for k in PACKAGES.get(first(p, 'ServiecProviderId'), []) if k['Id'] == first(p, 'ServicePackageId')), None)
    if not pk:
        return err('Package Not Found')
    if not p.get('FileUpload1') or not p.get('FileUpload2'):
        return err('Images Required')
    number = first(p, 'ServiceMobileNumber')
    op, e = pay(a, 0, number, float(pk['Price']), str(p.get('CustomerName') or ''),
                'دفع اشتراك انترنت جديد لرقم %s' % number)
    return e or {'Response': 'Done', 'Message': 'Done', 'InvoiceId': op['invoice']}


def create_agent(a, p):
    taken = lambda k, v: any(b[k] == v for b in S['agents'].values())
    if taken('mobile', p.get('Mobile')):
        return err('Duplicate Phone Number')
    if taken('national', p.get('NationalIdNumber')):
        return err('Duplicate NationalId Number')
    if taken('UserName', p.get('UserName')):
        return err('Duplicate User Name')
    i = str(S['next_agent'])
    S['next_agent'] += 1
    S['agents'][i] = dict(Id=i, UserName=p.get('UserName'), Password=str(p.get('Password')), name=p.get('CeneterName'),
                          full=p.get('FullName'), mobile=p.get('Mobile'), email=p.get('EmailAddress'),
                          national=p.get('NationalIdNumber'), credit=0.0, off=[], token=None, parent=a['Id'], loc=None)
    return {'Response': 'Success', 'Message': 'Success'}


def get_agent(p):
    a, b = agent(first(p, 'userid'), first(p, 'SecretKey')), S['agents'].get(first(p, 'CenterId').strip())
    if not a:
        return err(BAD_KEY)
    return {'Response': 'Success', 'Message': 'Success', 'AgentData': {'FullName': b['full'], 'Id': int(b['Id'])}} \
        if b else err('Agent Not Found')


def my_agents(a, p):
    return {'Response': 'Done', 'Message': 'Done', 'MyAgentsCredit': [
        {'CenterName': b['name'], 'CenterNumber': int(b['Id']), 'creadit': b['credit']}
        for b in S['agents'].values() if b['parent'] == a['Id']]}


def new_reports(a, p):
    return {'Response': 'Success', 'Message': 'Success', 'Report': [
        {'Amount': report_amount(o), 'commission': fmt(o['commission']), 'NetAfter': fmt(o['after']),
         'NetBefore': fmt(o['before']), 'Time': o['time'], 'Notes': o['notes'], 'Type': o['type'], 'ResellerCreditId': o['id']}
        for o in S['ops'] if o['agent'] == a['Id'] and in_range(o['time'], p.get('From'), p.get('To'))]}


def reprint(a, p):
    o = next((o for o in S['ops'] if o['agent'] == a['Id'] and o['id'] == first(p, 'ResellerCreditId')), None)
    if not o:
        return err('Record Not Found')
    return {'Response': 'Success', 'Message': 'Success', 'Report': {
        'Amount': fmt(o['amount']), 'NetAfter': fmt(o['after']), 'CustomerName': o['name'], 'CardSerial': o['serial'],
        'CardOperationNumber': o['opnum'], 'ChargeCode': o['code'], 'ServiceName': NAMES.get(o['sid'], 'خدمة'),
        'ServiceId': str(o['sid']), 'CustometPhone': o['number'], 'RecordId': o['id'], 'InvoiceId': o['invoice'],
        'Notes': o['notes'], 'Time': o['time']}}


def path_call(fn, bad=BAD_KEY, order='token'):
    """GET lists with agent and token in the path (order: token first, or 'userid' first)."""
    def h(p, x, y, *g):
        a = agent(y, x) if order == 'token' else agent(x, y)
        return fn(a, *g) if a else err(bad)
    return h


def new_option(a, sid):
    spid = CARDS.get(int(sid))
    return {'Response': 'Success', 'Message': 'Success', 'Data': {'ServiceProviderId': spid}} if spid else err('Service Not Found')


def new_card(a, sid, spid):
    if CARDS.get(int(sid)) != spid:
        return err('Service Not Found')
    return {'Response': 'Success', 'Message': 'Success', 'Type': 'Cp',
            'CardList': [{'Key': v, 'Value': spid + v.zfill(3)} for v in CARD_VALUES]}


def new_lines(a, key):
    q, _, _ = quote(a, LINE_PRICE)
    data = [{k: l[k] for k in ('Id', 'CompanyType', 'Number')} for l in S['lines'] if key.lower() in (l['company'], l['CompanyType'].lower())]
    return {'Response': 'Success', 'Message': 'Success', 'Price': q['AmountInServiceProvider'], 'Commission': q['Commission'],
            'EndUserPay': q['EndUserPay'], 'ServiceCost': q['ServiceCost'], 'BalancePayable': q['BalancePayable'], 'Data': data}


def listing(key, items):
    return lambda a, *g: {'Response': 'Success', 'Message': 'Success', key: items}


def bills_list(a, sid):
    return {'Response': 'Success', 'Message': 'Success', 'List': COMPANIES[int(sid)]} if int(sid) in COMPANIES else err('Service Not Found')


def packages(a, provider):
    return {'Response': 'Success', 'Message': 'Success', 'Data': PACKAGES.get(provider, [])}


def updown_call(step):
    def h(p):
        a = agent(p=p)
        if not a:
            return {'Response': {'RequestState': '503', 'Message': BAD_KEY}}
        number, promo = first(p, 'CustomerPhone'), next((x for x in PROMOTIONS[1:] if x[1] == first(p, 'PromotionValue')), None)
        if bill_of(number) <= 0:
            return {'Response': {'RequestState': '404', 'Message': 'Customer Not Found'}}
        if step == 1:
            return {'Response': {'RequestState': '200', 'Message': 'Success'}, 'CustomerName': person(number),
                    'AccountNumber': '55' + digits(number), 'Promotions': [{'Key': k, 'Value': v} for k, v, _ in PROMOTIONS]}
        if not promo:
            return {'Response': {'RequestState': '404', 'Message': 'Promotion Not Found'}}
        return dict(ADSL, Response={'RequestState': '200', 'Message': 'Success'})
    return h


def reset(p):
    S.clear()
    S.update(seed())
    return {'Response': 'Done'}


def state(p):
    return S


A = r'([^/]+)'
ROUTES = [(re.compile(rx, re.I), fn) for rx, fn in [
    (r'/stub/reset', reset), (r'/stub/state', state),
    (r'/api/servicesapi/login', login),
    (r'/api/servicesapi/accountdata', status_call(account)),
    (r'/api/servicesapi/resladata', status_call(profile)),
    (r'/api/servicesapi/updatepass', status_call(update_pass)),
    (r'/api/servicesapi/addticket', status_call(add_ticket)),
    (r'/api/servicesapi/usermapapi', status_call(set_place)),
    (r'/api/servicesapi/transformationcredit', status_call(transfer)),
    (r'/api/servicesapi/getservicecost/' + A, service_cost),
    (r'/api/servicesapi/getcridet/' + A, get_credit),
    (r'/api/servicesapi/agentsreport', array_call(agents_report)),
    (r'/api/servicesapi/ticketsbyperresult', array_call(tickets)),
    (r'/api/servicesapi/listusermapapi', array_call(places)),
    (r'/api/androwidversion/last', lambda p: {'Response': 'Done', 'Message': 'Done', 'Version': '1'}),
    (r'/api/applicationprivilages/new', key_call(privileges)),
    (r'/api/' + A + r'/inquerymobservices/getinvoce', lambda p, v: key_call(inquiry)(p)),
    (r'/api/paymentmobservices/payinvoice', key_call(pay_invoice)),
    (r'/api/paymentmobservices/ordermobilenumber', key_call(order_line)),
    (r'/api/financialtransactions/add', key_call(financial)),
    (r'/api/companyinvoices/get', key_call(company_invoice)),
    (r'/api/distermob/getpendingproforma', key_call(proforma)),
    (r'/api/addnewcontract', key_call(new_contract, BAD_KEY_SUB)),
    (r'/api/agents/create', lambda p: key_call(create_agent)(dict(p, AgentId=p.get('CenterId')))),
    (r'/api/agents/get', get_agent),
    (r'/api/agents/getmyagentscredit', key_call(my_agents)),
    (r'/api/agents/getagentnewreports', key_call(new_reports)),
    (r'/api/mobreports/reprinting', key_call(reprint)),
    (r'/api/upgraddowngrad/getstep1', updown_call(1)),
    (r'/api/upgraddowngrad/getstep2', updown_call(2)),
    (r'/api/inquerymobservices/getnewoption/%s/%s/%s' % (A, A, A), path_call(new_option)),
    (r'/api/inquerymobservices/getnewcard/%s/%s/%s/%s' % (A, A, A, A), path_call(new_card)),
    (r'/api/inquerymobservices/getnewlinemobilenumbers/%s/%s/%s' % (A, A, A), path_call(new_lines, order='userid')),
    (r'/api/inquerymobservices/donationslist/%s/%s' % (A, A), path_call(listing('List', DONATIONS))),
    (r'/api/inquerymobservices/getlistofelectricitybills/%s/%s' % (A, A), path_call(listing('List', COMPANIES[25]))),
    (r'/api/inquerymobservices/service/%s/getlistofbills/%s/%s' % (A, A, A), lambda p, s, t, u: path_call(bills_list)(p, t, u, s)),
    (r'/api/inqueryservices/gettedatapackages/%s/%s/%s/%s' % (A, A, A, A), path_call(listing('Packages', TE_DATA))),
    (r'/api/getservicesprovider/%s/%s' % (A, A), path_call(listing('Data', PROVIDERS), BAD_KEY_SUB, 'userid')),
    (r'/api/getservicespackages/%s/%s/%s' % (A, A, A), path_call(packages, BAD_KEY_SUB, 'userid')),
]]


class Handler(BaseHTTPRequestHandler):
    timeout = 60

    def setup(self):
        super().setup()
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()

    def do_GET(self):
        self.answer()

    do_POST = do_GET

    def params(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', ''):
            raw = b''
            while True:
                n = int(self.rfile.readline().split(b';')[0], 16)
                raw += self.rfile.read(n)
                self.rfile.readline()
                if not n:
                    break
        else:
            raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        text = raw.decode('utf-8', 'replace').strip()
        if text[:1] in ('{', '['):
            body = json.loads(text)
            return body[0] if isinstance(body, list) and body and isinstance(body[0], dict) else body if isinstance(body, dict) else {}
        return {k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()}

    def answer(self):
        url = urlsplit(self.path)
        path = url.path.rstrip('/')
        if not isinstance(self.request, ssl.SSLSocket) and not path.lower().startswith('/stub/'):
            S['cleartext'].append(path)
        try:
            p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            p.update(self.params())
            for rx, fn in ROUTES:
                m = rx.fullmatch(path)
                if m:
                    with LOCK:
                        body = json.dumps(fn(p, *m.groups()))
                    return self.send(200, body)
            self.send(404, json.dumps({'Message': 'No HTTP resource was found that matches the request URI'}))
        except Exception as e:
            print('stub server: %s %s: %r' % (self.command, self.path, e), file=sys.stderr)
            self.send(500, json.dumps({'Message': 'An error has occurred.', 'ExceptionMessage': repr(e)}))

    def send(self, code, body):
        data = body.encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        if LOG:
            super().log_message(*args)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        e = sys.exc_info()[1]
        if LOG and not isinstance(e, ssl.SSLEOFError):  # with-server's port probe closes without TLS
            print('stub server: %s: %r' % (client_address[0], e), file=sys.stderr)


def main():
    ip = os.environ.get('STUB_IP', '127.0.0.1')
    http, https = Server((ip, 80), Handler), Server((ip, 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(PEM)
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    http.serve_forever()


if __name__ == '__main__':
    main()
